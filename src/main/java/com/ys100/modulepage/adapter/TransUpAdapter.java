/*
 * Binds an upload list with the same three row types as the download list. Type 0 is a header with
 * the unfinished count and a pause-all/start-all button, type 1 is one UploadInfo row, and type 2
 * is a header with the completed count. State codes work the same way: 0 waiting, 1 complete, 2
 * uploading, 3 paused, 4 failed. Progress is computed here from uploaded and total size. Selection
 * is kept in removeList and reported through UpFileChoose.chooseAll. Pause and resume clicks
 * change states here and pass the work to UpFileChoose callbacks or UpManager. Rows can also be
 * refreshed by task id as well as by position.
 */
package com.ys100.modulepage.adapter;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ys100.modulelib.dialog.WaitProgressDialog;
import com.ys100.modulelib.utils.FileUtils;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.utils.NetworkUtils;
import com.ys100.modulelib.view.CircleSeekBar;
import com.ys100.modulematisse.engine.ImageEngine;
import com.ys100.modulematisse.engine.impl.GlideEngine;
import com.ys100.modulepage.R;
import com.ys100.modulepage.adapter.bean.BaseInfo;
import com.ys100.modulepage.adapter.bean.UploadInfo;
import com.ys100.modulepage.interfaces.UpFileChoose;
import com.ys100.modulepage.setting.presenter.tansmission.TransmissionUtils;
import com.ys100.modulepage.setting.presenter.tansmission.UpManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TransUpAdapter extends BaseMultiItemQuickAdapter<BaseInfo, BaseViewHolder> {
    /**
     * Receives the wake, pause-all, move-to-next and choose-all callbacks. chooseAll is called on
     * it without a null check in compareToList and setChoose.
     */
    private UpFileChoose mFileChoose;
    /**
     * Rows selected in choose mode; getRemoveList returns this same list.
     */
    private List<BaseInfo> removeList = new ArrayList<>();
    /**
     * When true, rows show the select box and hide the progress circle and the open button.
     */
    private boolean isChoose;
    private ImageEngine imageEngine = new GlideEngine();
    /**
     * Static and shared across instances. It is written only when the type 0 header is bound and
     * read by setAllPauseClick, so the button follows the state the header last rendered.
     */
    private static boolean isAllPause;

    public TransUpAdapter(List<BaseInfo> uploadInfoUps) {
        super(uploadInfoUps);
        // Types 0 and 2 share one header layout; type 1 is the per-file row.
        addItemType(0, R.layout.item_up_down_load_0);
        addItemType(1, R.layout.item_up_down_load_1);
        addItemType(2, R.layout.item_up_down_load_0);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseInfo item) {
        switch (helper.getItemViewType()) {
            //上传中的条数加全部暂停按钮
            case 0:
                // Counts every UploadInfo whose state is not 1, so waiting, paused and failed
                // uploads are included.
                helper.setText(R.id.item_tv_0, String.format(mContext.getResources().getString(R.string.modulepage_up_loading_count), getUpCount(false)));
                helper.addOnClickListener(R.id.item_tv_1);
                // Pause-all is offered only if some entry is in state 2.
                if (hasLoading()) {
                    helper.setText(R.id.item_tv_1, "全部暂停");
                    isAllPause = false;
                } else {
                    helper.setText(R.id.item_tv_1, "全部开始");
                    isAllPause = true;
                }
                break;
            case 1:
                Log.i("TRANSFER", item.getFilePath());
                if (item instanceof UploadInfo) {
                    String simpleName = getSimpleName(item.getFilePath());
                    helper.setText(R.id.item_title, simpleName);
                    CircleSeekBar itemLoadSeekBar = (CircleSeekBar) helper.getView(R.id.item_load);
                    itemLoadSeekBar.setUp(true);
                    //根据已上传的大小与总大小的比例计算进度
                    itemLoadSeekBar.setProgress((long) ((((UploadInfo) item).getUploadedSize() * itemLoadSeekBar.getMaxProgress() / (double) ((UploadInfo) item).getTotalSize())));
                    // Must follow setProgress, because the uploading text reads the percent back
                    // from the seek bar.
                    setLoadState((CircleSeekBar) helper.getView(R.id.item_load), ((UploadInfo) item), (TextView) helper.getView(R.id.item_state));
                    helper.addOnClickListener(R.id.item_choose);
                    helper.addOnClickListener(R.id.item_load);
                    helper.addOnClickListener(R.id.tv_open);
                    // Both thumbnail requests target the same ImageView: first the local file
                    // itself, then an icon chosen from the file name.
                    imageEngine.loadThumbnail(mContext, mContext.getResources().getDimensionPixelSize(R.dimen.dim30dp), null, (ImageView) helper.getView(R.id.item_img), Uri.fromFile(new File(item.getFilePath())));
                    imageEngine.loadThumbnail(mContext, mContext.getResources().getDimensionPixelSize(R.dimen.dim30dp), null, (ImageView) helper.getView(R.id.item_img), TransmissionUtils.getFileIconEx(simpleName));
                    // The setGone flag means visible in this library, so the select box shows only
                    // in choose mode.
                    helper.setGone(R.id.item_choose, isChoose);
                    //上传完成的显示打开按钮，其余显示进度
                    if (((UploadInfo) item).getState() == 1) {
                        helper.setGone(R.id.item_load, false);
                        helper.setGone(R.id.tv_open, !isChoose);
                    } else {
                        helper.setGone(R.id.tv_open, false);
                        helper.setGone(R.id.item_load, !isChoose);
                    }
                    // Checked with List.contains, i.e. equals on the entry.
                    helper.getView(R.id.item_choose).setSelected(removeList.contains(item));
                }
                break;
            case 2:
                helper.setText(R.id.item_tv_0, String.format(mContext.getResources().getString(R.string.modulepage_up_complete_count), getUpCount(true)));
                helper.setVisible(R.id.item_tv_1, false);
                break;
        }
    }

    //获取上传完成或者未完成的总条数
    private int getUpCount(boolean isComplete) {
        // Header rows are ignored. For example, states 1, 0, 2 give 1 complete and 2 incomplete.
        int Count = 0;
        List<BaseInfo> data = getData();
        for (BaseInfo baseInfo : data) {
            if (baseInfo instanceof UploadInfo) {
                if (isComplete) {
                    if (((UploadInfo) baseInfo).getState() == 1) {
                        Count++;
                    }
                } else {
                    if (((UploadInfo) baseInfo).getState() != 1) {
                        Count++;
                    }
                }
            }
        }
        return Count;
    }

    /**
     * 点击全部暂停
     */
    public void setAllPauseClick() {
        // With no network the click does nothing at all.
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            return;
        }
        List<BaseInfo> downloads = getData();
        if (downloads.size() == 0) {
            return;
        }
        // If the header offered start-all, unfinished uploads go to waiting (0); otherwise they go
        // to paused (3).
        if (isAllPause) {
            setFileUpState(0);
        } else {
            setFileUpState(3);
        }
        if (downloads.size() > 1) {
            //全部开始,从上往下暂停中状态更改完成之后，激活第一个
            if (isAllPause) {
                // Only the entry at index 1 is woken, and only when there is more than one row and
                // that row is an UploadInfo.
                BaseInfo baseInfo = downloads.get(1);
                if (mFileChoose != null && baseInfo instanceof UploadInfo) {
                    mFileChoose.wakeUpload((UploadInfo) baseInfo);
                }
            } else {
                if (mFileChoose != null) {
                    mFileChoose.upLoadAllPasue();
                }
            }
        }
        // The state changes above touch only the models; this redraw shows them.
        notifyDataSetChanged();

    }

    /**
     * 设置所有未完成文件的状态
     */
    public void setFileUpState(int state) {
        // Completed uploads keep state 1; all others, failed included, take the given state.
        List<BaseInfo> data = getData();
        if (data.size() == 0) {
            return;
        }
        for (BaseInfo info : data) {
            if (info instanceof UploadInfo) {
                if (((UploadInfo) info).getState() != 1) {
                    ((UploadInfo) info).setState(state);
                }
            }
        }
    }

    // 是否存在上传中的条目
    private boolean hasLoading() {
        // Only state 2 counts as uploading.
        List<BaseInfo> downloads = getData();
        if (downloads.size() > 0) {
            for (BaseInfo itemlist : downloads) {
                if (itemlist instanceof UploadInfo && ((UploadInfo) itemlist).getState() == 2) {
                    return true;
                }
            }
        }
        return false;
    }


    //对某个进度上传进行信息的刷新.目前只需要刷新进度，状态就是进度问题
    public void notifyItem(int position, UploadInfo downloadInfo) {
        // Refreshes by position only; -1 is ignored.
        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    /**
     * Refreshes the first row whose UploadInfo has the same task id as the argument. If that task
     * id sits at index 2, row 2 is redrawn. With no match, or a null argument, nothing is redrawn.
     */
    public void notifyItem(UploadInfo fileInfo) {
        if (fileInfo == null) {
            return;
        }
        int index = -1;
        List<BaseInfo> baseInfos = getData();
        for (int i = 0; i < baseInfos.size(); i++) {
            BaseInfo baseInfo = baseInfos.get(i);
            if (baseInfo instanceof UploadInfo) {
                // Matches by task id rather than by object, so a separate UploadInfo instance for
                // the same task still finds its row.
                if (((UploadInfo) baseInfo).getTaskId().equals(fileInfo.getTaskId())) {
                    index = i;
                    break;
                }
            }
        }
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    private void setLoadState(CircleSeekBar view, UploadInfo downloadInfo, TextView textView) {
        // Maps the upload state to a seek bar state and text: 0 and 4 map to 0, 2 to 1, 3 to 2 and
        // 1 to 3. Other codes leave the recycled view unchanged.
        switch (downloadInfo.getState()) {
            //等待上传
            case 0:
                view.setState(0);
                textView.setText("等待上传");
                break;
            //上传中
            case 2:
                view.setState(1);
                textView.setText("上传中..." + view.getProgress() + "%");
                break;
            case 4:
                view.setState(0);
                textView.setText("上传失败，稍后重试");
                break;
            case 1:
                view.setState(3);
                // Completed rows show the done time and the formatted total size; without a done
                // time they show only a completed label.
                if (downloadInfo.getDoneTime() != null) {
                    textView.setText(downloadInfo.getDoneTime() + "  " + FileUtils.getSize(downloadInfo.getTotalSize()));
                } else {
                    textView.setText("上传完成");
                }
                break;
            case 3:
                view.setState(2);
                textView.setText("上传暂停");
                break;

        }
    }

    private String getSimpleName(String filePath) {
        // Keeps the part after the last slash, so "x/y/z.jpg" gives "z.jpg". Without a slash, the
        // whole path is returned.
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    /**
     * Only sets the flag; it does not redraw or clear the selection, unlike setChoose.
     */
    public void setSingleChoose(boolean isSingleChoose) {
        isChoose = isSingleChoose;
    }

    /**
     * Turning choose mode off clears the selection. The list is redrawn and chooseAll(true) is
     * reported in both cases.
     */
    public void setChoose(boolean isSingle) {
        isChoose = isSingle;
        if (!isSingle) {
            removeList.clear();
        }
        notifyDataSetChanged();
        mFileChoose.chooseAll(true);


    }

    public void setFileChoose(UpFileChoose fileChoose) {
        mFileChoose = fileChoose;
    }


    /**
     * Returns the live selection list itself.
     */
    public List<BaseInfo> getRemoveList() {
        return removeList;
    }

    /**
     * Toggles selection of an upload row. Invalid positions and header rows are skipped, but
     * compareToList still reports the current selection.
     */
    public void putOrRemoveListPosition(int position) {
        if (position >= 0) {
            if (getData().size() > position) {
                BaseInfo info = getData().get(position);
                //只对上传实体进行操作
                if (info instanceof UploadInfo) {
                    if (!removeList.contains(info)) {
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
     * With true, adds every unselected UploadInfo. With false, or with true on an empty list,
     * clears the selection. Then it redraws and reports.
     */
    public void putRemoveListComeAll(boolean isAll) {
        if (isAll && getData().size() > 0) {
            for (BaseInfo info : getData()) {
                if (info instanceof UploadInfo) {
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

    /**
     * Reports whether unselected upload rows remain. For example, 4 rows with 4 selected gives
     * chooseAll(false), and 4 rows with 1 selected gives chooseAll(true). On empty data it returns
     * without calling back.
     */
    private void compareToList() {
        List<BaseInfo> data = getData();
        if (data.size() == 0) {
            return;
        }
        List<BaseInfo> compareList = new ArrayList<>();
        for (BaseInfo info : data) {
            if (info instanceof UploadInfo) {
                compareList.add(info);
            }
        }
        LogUtils.i("TRANSFER ---集合比较 数据集合: " + data.size() + "有效数据集合: " + compareList.size() + " 移除数据集合" + removeList.size());
        mFileChoose.chooseAll(compareList.size() > removeList.size());
    }

    /**
     * 点击暂停/开始
     */
    public void setSinglePauseClick(WaitProgressDialog dialog, int position) {
        // Tapping a paused upload sets it to waiting and wakes it. Tapping a running one marks it
        // paused, shows a dialog and asks UpManager to pause it. Tapping a waiting or failed one
        // that isn't running marks it paused and hands the position to moveToNext. Completed
        // uploads are ignored.
        if (position >= 0) {
            if (getData().size() > position) {
                BaseInfo info = getData().get(position);
                //只对上传实体进行操作
                if (info instanceof UploadInfo) {
                    if (((UploadInfo) info).getState() != 1) {
                        if (((UploadInfo) info).getState() == 3) {//点击后，再继续
                            ((UploadInfo) info).setState(0);
                            if (mFileChoose != null) {
                                mFileChoose.wakeUpload((UploadInfo) info);
                            }
                        } else {
                            UpManager downloadManager = UpManager.instance();
                            // UpManager decides whether a real pause request is needed or only a
                            // state change and a move to the next entry.
                            if (downloadManager.isUploading(((UploadInfo) info).getTaskId())) {
                                ((UploadInfo) info).setState(3);
                                if (dialog != null) {
                                    // mContext is cast to Activity, so passing a dialog requires
                                    // an Activity context.
                                    dialog.show((Activity) mContext, "暂停中...", true);
                                }
                                //正在上传的话先暂停，再切换
                                UpManager.instance().pause(((UploadInfo) info).getTaskId());
                            } else {
                                ((UploadInfo) info).setState(3);
                                // The task isn't running, so there is nothing to pause; the
                                // callback decides which upload comes next.
                                if (mFileChoose != null) {
                                    mFileChoose.moveToNext(position, info);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The whole list is redrawn on every call, even when nothing changed.
        notifyDataSetChanged();

    }


}
