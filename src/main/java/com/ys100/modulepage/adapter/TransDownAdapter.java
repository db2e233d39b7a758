/*
 * Binds a download list with three row types. Type 0 is a header with the count of unfinished
 * downloads and a pause-all/start-all button, type 1 is one DownloadInfo row, and type 2 is a
 * header with the completed count. Entry state codes drive rendering and clicks: 0 waiting, 1
 * complete, 2 downloading, 3 paused, 4 failed. removeList holds the rows selected in choose mode,
 * and each selection change is reported through FileChoose.chooseAll. Pause and resume clicks
 * change entry states here and pass the actual work to FileChoose callbacks or DownloadManager.
 */
package com.ys100.modulepage.adapter;

import android.app.Activity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ys100.modulelib.dialog.WaitProgressDialog;
import com.ys100.modulelib.utils.DateUtil;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.utils.NetworkUtils;
import com.ys100.modulelib.view.CircleSeekBar;
import com.ys100.modulematisse.engine.ImageEngine;
import com.ys100.modulematisse.engine.impl.GlideEngine;
import com.ys100.modulepage.Down.DownloadManager;
import com.ys100.modulepage.R;
import com.ys100.modulepage.adapter.bean.BaseInfo;
import com.ys100.modulepage.adapter.bean.DownloadInfo;
import com.ys100.modulepage.interfaces.FileChoose;
import com.ys100.modulepage.setting.presenter.tansmission.TransmissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TransDownAdapter extends BaseMultiItemQuickAdapter<BaseInfo, BaseViewHolder> {
    private FileChoose mFileChoose;
    /**
     * Rows selected in choose mode; getRemoveList returns this same list object, not a copy.
     */
    private List<BaseInfo> removeList = new ArrayList<>();
    /**
     * When true, rows show the select box and hide both the progress circle and the open button.
     */
    private boolean isChoose;
    private ImageEngine imageEngine = new GlideEngine();
    /**
     * Static, so it is shared by every instance. It is written only while the type 0 header is
     * bound and read by setAllPauseClick, so the button acts on whatever state the header last
     * rendered.
     */
    private static boolean isAllPause;

    public TransDownAdapter(List<BaseInfo> downloads) {
        super(downloads);
        // Types 0 and 2 share the header layout; only the button text and visibility set in
        // convert distinguish them.
        addItemType(0, R.layout.item_up_down_load_0);
        addItemType(1, R.layout.item_up_down_load_1);
        addItemType(2, R.layout.item_up_down_load_0);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseInfo item) {
        switch (helper.getItemViewType()) {
            //下载中的条数加全部暂停按钮
            case 0:
                // Counts every DownloadInfo whose state is not 1, so waiting, paused and failed
                // entries are included along with active ones.
                helper.setText(R.id.item_tv_0, String.format(mContext.getResources().getString(R.string.modulepage_down_loading_count), getDownCount(false)));
                // The button offers pause-all only if some entry is in state 2; with only waiting,
                // paused or failed entries it offers start-all.
                if (hasLoading()) {
                    helper.setText(R.id.item_tv_1, "全部暂停");
                    isAllPause = false;
                } else {
                    helper.setText(R.id.item_tv_1, "全部开始");
                    isAllPause = true;
                }
                helper.addOnClickListener(R.id.item_tv_1);
                break;
            case 1:
                Log.i("TRANSFER", item.getFilePath());
                if (item instanceof DownloadInfo) {
                    helper.setText(R.id.item_title, getSimpleName(((DownloadInfo) item).getItemFileName()));
                    ((CircleSeekBar) helper.getView(R.id.item_load)).setProgress(((DownloadInfo) item).getPercent());
                    // Runs after the progress is set, because the downloading text reads the
                    // percent back from the seek bar.
                    setLoadState((CircleSeekBar) helper.getView(R.id.item_load), ((DownloadInfo) item), (TextView) helper.getView(R.id.item_state));
                    helper.addOnClickListener(R.id.item_choose);
                    helper.addOnClickListener(R.id.item_load);
                    helper.addOnClickListener(R.id.tv_open);
                    imageEngine.loadThumbnail(mContext, mContext.getResources().getDimensionPixelSize(R.dimen.dim30dp), null, (ImageView) helper.getView(R.id.item_img), TransmissionUtils.getFileIcon(((DownloadInfo) item).getExt()));
                    // In this adapter library the setGone flag means visible, so the select box
                    // shows only in choose mode.
                    helper.setGone(R.id.item_choose, isChoose);
                    //下载完成的显示打开按钮，其余显示进度
                    if (((DownloadInfo) item).getState() == 1) {
                        helper.setGone(R.id.item_load, false);
                        helper.setGone(R.id.tv_open, !isChoose);
                    } else {
                        helper.setGone(R.id.tv_open, false);
                        helper.setGone(R.id.item_load, !isChoose);
                    }
                    // Selection uses List.contains, i.e. equals on the entry, so the box reflects
                    // membership in removeList.
                    helper.getView(R.id.item_choose).setSelected(removeList.contains(item));
                }

                break;
            case 2:
                helper.setText(R.id.item_tv_0, String.format(mContext.getResources().getString(R.string.modulepage_down_complete_count), getDownCount(true)));
                helper.setVisible(R.id.item_tv_1, false);
                break;
        }
    }

    //获取下载完成或者未完成的总条数
    private int getDownCount(boolean isComplete) {
        // Header rows are skipped. For example, entries with states 1, 2, 3, 1 give 2 for complete
        // and 2 for incomplete.
        int Count = 0;
        List<BaseInfo> data = getData();
        for (BaseInfo baseInfo : data) {
            if (baseInfo instanceof DownloadInfo) {
                if (isComplete) {
                    if (((DownloadInfo) baseInfo).getState() == 1) {
                        Count++;
                    }
                } else {
                    if (((DownloadInfo) baseInfo).getState() != 1) {
                        Count++;
                    }
                }
            }
        }
        return Count;
    }

    // 是否存在下载中的条目
    private boolean hasLoading() {
        List<BaseInfo> downloads = getData();
        if (downloads.size() > 0) {
            for (BaseInfo itemlist : downloads) {
                // Only state 2 counts; waiting (0) entries do not make the button offer pause-all.
                if (itemlist instanceof DownloadInfo && ((DownloadInfo) itemlist).getState() == 2) {
                    return true;
                }
            }
        }
        return false;
    }


    private void setLoadState(CircleSeekBar view, DownloadInfo downloadInfo, TextView textView) {
        // Maps the entry state to a seek bar state and text: 0 and 4 both map to seek state 0, 2
        // to 1, 3 to 2 and 1 to 3. A code outside 0 to 4 leaves the recycled view's previous
        // values in place.
        switch (downloadInfo.getState()) {
            //等待下载
            case 0:
                view.setState(0);
                textView.setText("等待下载");
                break;
            //下载中
            case 2:
                view.setState(1);
                textView.setText("下载中..." + view.getProgress() + "%");
                break;
            case 4:
                view.setState(0);
                textView.setText("下载失败，稍后重试");
                break;
            case 1:
                view.setState(3);
                // Completed rows show the last-modified date of the file at the real path plus the
                // formatted size; File.lastModified returns 0 when the file is absent.
                textView.setText(DateUtil.getDate(new File(downloadInfo.getRealPath()).lastModified())+"  " + downloadInfo.getFile_size_format());
                break;
            case 3:
                view.setState(2);
                textView.setText("下载暂停");
                break;
        }
    }


    private String getSimpleName(String filePath) {
        // Keeps the text after the last slash, so "a/b/c.pdf" gives "c.pdf". With no slash,
        // lastIndexOf gives -1 and the whole string is returned.
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    //对某个进度下载进行信息的刷新.目前只需要刷新进度，状态就是进度问题
    public void notifyItem(int position, DownloadInfo downloadInfo) {
        // Only the position is used; -1, the usual "not found" index, is ignored.
        if (position != -1) {
            notifyItemChanged(position);
        }
    }


    //选中或取消选中某个条目
    public void putOrRemoveListPosition(int position) {
        // Out-of-range positions and header rows change nothing, but compareToList still runs and
        // reports the selection state.
        if (position >= 0) {
            if (getData().size() > position) {
                BaseInfo info = getData().get(position);
                //只对下载实体进行操作
                if (info instanceof DownloadInfo) {
                    if (!removeList.contains(info)) {
                        // Toggles membership: the first tap selects the row and the second tap
                        // deselects it.
                        removeList.add(info);
                    } else {
                        removeList.remove(info);
                    }
                    notifyItemChanged(position);
                }
            }
        }
        compareToList();
    }

    /**
     * With true, adds every DownloadInfo not already selected. With false, or with true on an
     * empty list, clears the selection. The whole list is then redrawn and the result reported.
     */
    public void putRemoveListComeAll(boolean isAll) {
        if (isAll && getData().size() > 0) {
            for (BaseInfo info : getData()) {
                if (info instanceof DownloadInfo) {
                    if (!removeList.contains(info)) {
                        removeList.add(info);
                    }
                }
            }
        } else {
            removeList.clear();
        }
        notifyDataSetChanged();
        compareToList();
    }

    public List<BaseInfo> getRemoveList() {
        return removeList;
    }

    /**
     * Compares the number of file rows with the number selected. With 5 rows and 3 selected it
     * calls chooseAll(true); with all 5 selected it calls chooseAll(false). On empty data it
     * returns without calling back.
     */
    private void compareToList() {
        List<BaseInfo> data = getData();
        if (data.size() == 0) {
            return;
        }
        List<BaseInfo> compareList = new ArrayList<>();
        for (BaseInfo info : data) {
            if (info instanceof DownloadInfo) {
                compareList.add(info);
            }
        }
        LogUtils.i("TRANSFER ---集合比较 数据集合: " + data.size() + "有效数据集合: " + compareList.size() + " 移除数据集合" + removeList.size());
        mFileChoose.chooseAll(compareList.size() > removeList.size());
    }

    public void setFileChoose(FileChoose fileChoose) {
        mFileChoose = fileChoose;
    }

    /**
     * Unlike setChoose, this only flips the flag, with no redraw and no clearing of the selection.
     */
    public void setSingleChoose(boolean isSingleChoose) {
        isChoose = isSingleChoose;
    }

    /**
     * Leaving choose mode drops the selection. Either way the list is redrawn and chooseAll(true)
     * is reported.
     */
    public void setChoose(boolean isSingle) {
        isChoose = isSingle;
        if (!isSingle) {
            removeList.clear();
        }
        notifyDataSetChanged();
        mFileChoose.chooseAll(true);

    }

    /**
     * 点击全部暂停
     */
    public void setAllPauseClick() {
        // Without a network the click changes nothing, including entry states.
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            return;
        }
        List<BaseInfo> downloads = getData();
        if (downloads.size() == 0) {
            return;
        }
        // isAllPause true means the header offered start-all, so unfinished entries go to waiting
        // (0); otherwise they go to paused (3).
        if (isAllPause) {
            setFileDownState(0);
        } else {
            setFileDownState(3);
        }
        if (downloads.size() > 1) {
            //全部开始,从上往下暂停中状态更改完成之后，激活第一个
            if (isAllPause) {
                // Wakes the entry at index 1, and only when the list has more than one row and
                // that row is a DownloadInfo.
                BaseInfo baseInfo = downloads.get(1);
                if (mFileChoose != null && baseInfo instanceof DownloadInfo) {
                    mFileChoose.wakeDownload((DownloadInfo) baseInfo, true);
                }
            } else {
                if (mFileChoose != null) {
                    mFileChoose.downLoadAllPasue();
                }
            }
        }
        // setFileDownState changes only the models, so this redraw is what makes the new states
        // visible.
        notifyDataSetChanged();
    }

    /**
     * 设置所有未完成文件的状态
     */
    public void setFileDownState(int state) {
        // Completed entries keep state 1; every other entry, including failed ones, is overwritten
        // with the given state.
        List<BaseInfo> data = getData();
        if (data.size() == 0) {
            return;
        }
        for (BaseInfo info : data) {
            if (info instanceof DownloadInfo) {
                // Completed entries are excluded so that start-all or pause-all never reopens a
                // finished download.
                if (((DownloadInfo) info).getState() != 1) {
                    ((DownloadInfo) info).setState(state);
                }
            }
        }
    }

    /**
     * 点击暂停/开始
     */
    public void setSinglePauseClick(WaitProgressDialog dialog, int position) {
        // Tapping a paused entry sets it to waiting and wakes it. Tapping a running entry marks it
        // paused, shows a dialog and asks DownloadManager to pause it. Tapping a waiting or failed
        // entry that isn't running marks it paused and hands the position to moveToNext. Completed
        // entries are ignored.
        if (position >= 0) {
            if (getData().size() > position) {
                BaseInfo info = getData().get(position);
                //只对下载实体进行操作
                if (info instanceof DownloadInfo) {
                    if (((DownloadInfo) info).getState() != 1) {
                        if (((DownloadInfo) info).getState() == 3) {//点击后，再继续
                            ((DownloadInfo) info).setState(0);
                            if (mFileChoose != null) {
                                mFileChoose.wakeDownload((DownloadInfo) info, false);
                            }
                        } else {
                            DownloadManager downloadManager = DownloadManager.getInstance();
                            // Whether the task is actually running decides between pausing through
                            // DownloadManager and only changing the state and moving on.
                            if (downloadManager.isDownloading(((DownloadInfo) info).getTaskId())) {
                                ((DownloadInfo) info).setState(3);
                                if (dialog != null) {
                                    // mContext is cast to Activity, so a non-null dialog requires
                                    // the adapter to be bound in an Activity context.
                                    dialog.show((Activity) mContext, "暂停中...", true);
                                }
                                //正在下载的话先暂停，再切换
                                DownloadManager.getInstance().pause(((DownloadInfo) info).getTaskId());
                            } else {
                                ((DownloadInfo) info).setState(3);
                                // The entry is not running, so no pause is issued; the callback
                                // gets the position to pick what comes next.
                                if (mFileChoose != null) {
                                    mFileChoose.moveToNext(position, info);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Redraws the whole list on every call, even when the position was invalid and nothing
        // changed.
        notifyDataSetChanged();

    }

}
