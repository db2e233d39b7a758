/*
 * Fills a RecyclerView from one flat BaseInfo list that mixes header rows, drawn by InfoHolder,
 * with DownloadInfo rows, drawn by ItemHolder. Callers hand over the list through swapData, which
 * also stores donePos; chooseCallback later uses donePos to tell whether every row is selected. In
 * choose mode, taps and binds fill removeList, which callers read back through getRemoveList.
 * Outside choose mode, the round progress control pauses a row through DownloadManager or resumes
 * it through OnDownloadCall. The "in progress" header's button pauses or wakes all unfinished rows
 * at once, and isAllPause tracks which of the two it will do next.
 */
package com.ys100.modulepage.adapter.bean;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ys100.modulelib.utils.DateUtil;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.view.CircleSeekBar;
import com.ys100.modulematisse.engine.ImageEngine;
import com.ys100.modulematisse.engine.impl.GlideEngine;
import com.ys100.modulepage.Down.DownloadManager;
import com.ys100.modulepage.R;
import com.ys100.modulepage.setting.presenter.TransmissionPresenter;
import com.ys100.modulepage.setting.presenter.tansmission.TransmissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownAdapter extends RecyclerView.Adapter {

    private Context context;
    private boolean showChoose;
    /**
     * swapData replaces this list with the caller's own list object, not a copy.
     */
    private List<BaseInfo> data = new ArrayList<>();
    /**
     * Holds the rows picked in choose mode. It is emptied when choose mode is switched off or
     * select-all is turned off.
     */
    private List<BaseInfo> removeList = new ArrayList<>();
    /**
     * Set by chooseAll(boolean) and reset by any single deselect in onItemClick. While it is true,
     * bind selects each row as the row is bound.
     */
    private boolean chooseAll;

    public DownAdapter(Context context) {
        this.context = context;
        // imageEngine is used only in ItemHolder.bind, to draw each row's file-type icon.
        imageEngine = new GlideEngine();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // VIEW_TYPE_TITLE rows use the title layout and InfoHolder. VIEW_TYPE_ITEM rows use the item layout
        // and ItemHolder.
        if (viewType == VIEW_TYPE_TITLE) {
            View view_0 = LayoutInflater.from(context).inflate(R.layout.item_up_down_load_0, parent, false);
            return new InfoHolder(view_0);
        } else if (viewType == VIEW_TYPE_ITEM) {
            View view_1 = LayoutInflater.from(context).inflate(R.layout.item_up_down_load_1, parent, false);
            return new ItemHolder(view_1);
        }
        return null;
    }

    /**
     * 数据刷新
     */
    @Override
    public synchronized void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The instanceof checks skip binding when a row's class doesn't match the holder its type
        // chose, for example a TYPE_CONTENT row that isn't a DownloadInfo.
        if (holder instanceof InfoHolder) {
            if (data.get(position) instanceof Info) {
                InfoHolder h = (InfoHolder) holder;
                h.bind((Info) data.get(position));
            }
        } else if (holder instanceof ItemHolder) {
            if (data.get(position) instanceof DownloadInfo) {
                ItemHolder h = (ItemHolder) holder;
                h.bind((DownloadInfo) data.get(position));
            }
        }
    }

    public static final int VIEW_TYPE_TITLE = 0;
    public static final int VIEW_TYPE_ITEM = 1;

    @Override
    public int getItemViewType(int position) {
        // Both title types and any unknown type fall to VIEW_TYPE_TITLE, so the completed header is
        // drawn by InfoHolder too.
        if (data.get(position).getType() == BaseInfo.TYPE_LOADING_TITLE) {
            return VIEW_TYPE_TITLE;
        } else if (data.get(position).getType() == BaseInfo.TYPE_CONTENT) {
            return VIEW_TYPE_ITEM;
        }
        return VIEW_TYPE_TITLE;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void swapData(List<BaseInfo> data) {
        this.data = data;
        // donePos is recomputed for every new list, because chooseCallback uses it to decide how
        // many header rows to subtract from the item count.
        donePos = TransmissionPresenter.getDoneInfo(data);
        refresh();
    }

    public boolean isShowChoose() {
        return showChoose;
    }

    public void setShowChoose(boolean showChoose) {
        this.showChoose = showChoose;
        // Leaving choose mode drops all selections, so the next choose session starts empty.
        if (!showChoose) {
            removeList.clear();
        }
        refresh();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public List<BaseInfo> getRemoveList() {
        return removeList;
    }

    /**
     * 全选按钮反馈
     */
    public void chooseAll(boolean selected) {
        this.chooseAll = selected;
        if (!selected) {
            removeList.clear();
        } else {
            // Only DownloadInfo rows are added, so header rows never enter removeList. The
            // contains check keeps a row from being added twice.
            for (BaseInfo bean : data) {
                if (bean instanceof DownloadInfo && !removeList.contains(bean)) {
                    removeList.add(bean);
                }
            }
        }
        notifyDataSetChanged();
    }

    public boolean isChooseAll() {
        return chooseAll;
    }

    //只刷新单个item：非勾选模式下刷新下载百分比，下载状态总是刷新
    public void refreshLoading(int pos) {
        // This adapter overrides only the two-argument onBindViewHolder. RecyclerView's default
        // payload overload passes to it, so both notifications end in a full bind of the row.
        if (!showChoose) {
            notifyItemChanged(pos, "item_load");
        }
        notifyItemChanged(pos, "item_state");
    }


    public class ItemHolder extends RecyclerView.ViewHolder {

        //标签
        private TextView name;
        //头部图标
        private ImageView icon;
        //传输状态或者时间
        private TextView state;
        //是否选中
        private ImageView choose;
        //等待下载 暂停下载 取消 继续
        private CircleSeekBar load;

        /**
         * This is the row bound last. The click listener set in the constructor reads this field,
         * so it follows the holder when it is recycled.
         */
        private DownloadInfo downloadInfo;

        public ItemHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_title);
            icon = itemView.findViewById(R.id.item_img);
            state = itemView.findViewById(R.id.item_state);
            choose = itemView.findViewById(R.id.item_choose);
            load = itemView.findViewById(R.id.item_load);
            itemView.setOnClickListener(v -> {
                onItemClick();
            });
        }

        private void onItemClick() {
            if (isShowChoose()) {
                //展示勾选框
                choose.setSelected(!choose.isSelected());
                if (choose.isSelected()) {
                    if (!removeList.contains(downloadInfo)) {
                        removeList.add(downloadInfo);
                    }
                } else {
                    removeList.remove(downloadInfo);
                    // Any deselect turns chooseAll off, so later binds stop selecting rows on
                    // their own.
                    chooseAll = false;
                }
                //判断是否全选
                chooseCallback();
            } else {
                if (onChoose != null && downloadInfo.getState() == 1) {
                    downloadInfo.getFilePath();
                    downloadInfo.getName();
                    downloadInfo.getExt();
                }
            }
        }

        /**
         * 判断是否选中 全选
         */
        private void chooseCallback() {
            // Compares the selection count with the item count minus the header rows. With 7 items
            // and donePos 3, two headers are subtracted, so 5 selections report all selected. With
            // donePos -1 or 0, one header is subtracted, so 6 are needed. When donePos is 1, only
            // the empty case is reported.
            if (removeList.size() == 0) {
                //一个都没有选中
                if (onChoose != null) {
                    onChoose.chooseAll(false);
                }
            } else if (donePos != -1 && donePos != 0) {
                if (donePos > 1) {
                    //中间有完成状态
                    if (removeList.size() == (getItemCount() - 2)) {
                        if (onChoose != null) {
                            onChoose.chooseAll(true);
                        }
                    }
                }
            } else {
                //没有完成状态或者第一位就是完成状态
                if (removeList.size() == (getItemCount() - 1)) {
                    if (onChoose != null) {
                        onChoose.chooseAll(true);
                    }
                }
            }
        }

        /**
         * 绑定数据
         */
        public void bind(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
            // INVISIBLE keeps the hidden view's space, so the row layout doesn't shift between the
            // checkbox and the progress control.
            if (isShowChoose()) {
                choose.setVisibility(View.VISIBLE);
                load.setVisibility(View.INVISIBLE);
            } else {
                choose.setVisibility(View.INVISIBLE);
                load.setVisibility(View.VISIBLE);
            }
            // The name and extension are joined, and any path part is removed. "dir/a" plus "pdf"
            // shows as "a.pdf".
            name.setText(getSimpleName(downloadInfo.getName() + "." + downloadInfo.getExt()));
            LogUtils.i("ssssssssssssssssssssss" + downloadInfo.getDownloadUrl());
            imageEngine.loadThumbnail(context, context.getResources().getDimensionPixelSize(R.dimen.dim30dp), null,
                    icon, TransmissionUtils.getFileIcon(downloadInfo.getExt()));
            // While select-all is on, each unselected row bound in choose mode is selected and
            // added. Rows scrolled into view later therefore join removeList too.
            if (chooseAll) {
                //说明全选按钮放开了
                if (!choose.isSelected() && isShowChoose()) {
                    choose.setSelected(!choose.isSelected());
                    if (choose.isSelected()) {
                        if (!removeList.contains(downloadInfo)) {
                            removeList.add(downloadInfo);
                            LogUtils.i("删除全部");
                        }
                    } else {
                        removeList.remove(downloadInfo);
                        LogUtils.i("移除");
                    }
                    //判断是否全选
                    chooseCallback();
                }
            } else {
                // Otherwise the checkbox follows removeList membership, because a recycled holder
                // may still show the selection of the row it held before.
                if (isShowChoose()) {
                    if (!removeList.contains(downloadInfo)) {
                        choose.setSelected(false);
                        LogUtils.i("删除全部111");
                    } else {
                        choose.setSelected(true);
                    }
                    //判断是否全选
                    chooseCallback();
                }
            }
            // The progress must be set before setLoadState, because case 2 reads
            // load.getProgress() to build its text.
            load.setProgress(downloadInfo.getPercent());
            setLoadState(downloadInfo.getState());
            // The listener is replaced on every bind. The lambda captures the bind parameter, so
            // it always acts on the row that was bound last.
            load.setOnClickListener(v -> {
                LogUtils.i("点击了::" + v.getId());
                // A control state of 2 is the paused look; setLoadState gives it to download state
                // 3. Tapping it sets the row back to waiting (0) and asks the callback to wake the
                // download.
                if (load.getState() == 2) {
                    //暂停中，则继续下载
                    LogUtils.i("点击继续1111111111111111111111111");
                    downloadInfo.setState(0);
                    load.setState(0);
                    state.setText("等待下载");
                    if (onDownloadCall != null) {
                        onDownloadCall.wakeDownload(downloadInfo);
                    }
                } else {
                    LogUtils.i("" + downloadInfo.getState());
                    // Download states 2 (downloading) and 0 (waiting) are paused here. The row
                    // gets state 3 and the control gets state 2, the same pair setLoadState uses,
                    // and DownloadManager pauses the download by its file id.
                    if ((downloadInfo.getState() == 2) || (downloadInfo.getState() == 0)) {
                        downloadInfo.setState(3);
                        load.setState(2);
                        state.setText("下载暂停");
                        LogUtils.i("下载暂停了= = ");
                        DownloadManager.getInstance().pause(downloadInfo.getFileinfo_id());
                    } else if ((downloadInfo.getState() == 4) || (downloadInfo.getState() == 3)) {
                        //暂停或者失败
                        LogUtils.i("点击继续00000000000");
                        downloadInfo.setState(0);
                        load.setState(0);
                        state.setText("等待下载");
                        LogUtils.i("下载继续");
                        if (onDownloadCall != null) {
                            onDownloadCall.wakeDownload(downloadInfo);
                        }
                    }
                }
                Log.i("ItemHolder", "bind: " + downloadInfo.getState());
            });
            //格式化时间
            if (load.getState() == 3) {
                File root = new File(downloadInfo.getFilePath());
                if (root.exists() || root.isFile()) {
                    state.setText(DateUtil.getDate(root.lastModified()));
                } else {
                    state.setText(DateUtil.getNow());
                }
            }
        }

        /**
         * Maps each download state to a control state and a status text: 0→0 waiting, 1→3
         * completed with the file's time, 2→1 with the percent, 3→2 paused, 4→0 failed. Any other
         * value leaves what the recycled holder showed before.
         */
        private void setLoadState(int state) {
            switch (state) {
                case 0:
                    this.load.setState(0);
                    this.state.setText("等待下载");
                    break;
                case 1:
                    this.load.setState(3);
                    // File.lastModified returns 0 for a missing file. The check after setLoadState
                    // in bind covers that case.
                    File root = new File(downloadInfo.getFilePath());
                    this.state.setText(DateUtil.getDate(root.lastModified()));
                    break;
                case 2:
                    this.load.setState(1);
                    this.state.setText("下载中..." + this.load.getProgress() + "%");
                    break;
                case 3:
                    this.load.setState(2);
                    this.state.setText("下载暂停");
                    break;
                case 4:
                    this.load.setState(0);
                    this.state.setText("下载失败，稍后重试");
            }
        }

        //获取文件名（去掉路径）
        private String getSimpleName(String filePath) {
            return filePath.substring(filePath.lastIndexOf('/') + 1);
        }
    }

    /**
     * donePos is set in swapData from TransmissionPresenter.getDoneInfo, and chooseCallback reads
     * it.
     */
    private int donePos;

    public class InfoHolder extends RecyclerView.ViewHolder {

        private TextView infoTv;
        private TextView control;

        public InfoHolder(View itemView) {
            super(itemView);
            infoTv = itemView.findViewById(R.id.item_tv_0);
            control = itemView.findViewById(R.id.item_tv_1);
        }

        public void bind(Info info) {
            if (info.getType() == BaseInfo.TYPE_LOADING_TITLE) {
                infoTv.setText("正在下载");
                //控制按钮
                control.setVisibility(View.VISIBLE);
                // The scan runs only once per adapter, on the first bind of this header. If any
                // row is paused (state 3), the button reads "start all" and isAllPause becomes
                // true. Later binds leave the button text as it is.
                if (data != null && isFist) {
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i) instanceof DownloadInfo) {
                            if (((DownloadInfo) data.get(i)).getState() == 3) {
                                //证明里面有暂停状态了
                                control.setText("全部开始");
                                isAllPause = true;
                            }
                        }
                    }
                    isFist = false;
                }
                control.setOnClickListener(v -> {
                    // The loop starts at index 1, so position 0 is never changed, and completed
                    // rows (state 1) are skipped.
                    for (int i = 1; i < data.size(); i++) {
                        if (data.get(i) instanceof DownloadInfo && ((DownloadInfo) data.get(i)).getState() != 1) {
                            // When isAllPause is false, each unfinished row is set to 3 and paused
                            // through DownloadManager. Otherwise each such row is set to 0 and
                            // woken through the callback. The button text switches to the opposite
                            // action.
                            if (!isAllPause) {
                                //"全部开始"
                                ((DownloadInfo) data.get(i)).setState(3);
                                DownloadManager.getInstance().pause(((DownloadInfo) data.get(i)).getFileinfo_id());
                                control.setText("全部开始");
                            } else {
                                //"全部暂停"
                                ((DownloadInfo) data.get(i)).setState(0);
                                onDownloadCall.wakeDownload(((DownloadInfo) data.get(i)));
                                control.setText("全部暂停");
                            }
                        }
                    }
                    // The flag flips after every press, even when no row was changed.
                    isAllPause = !isAllPause;
                    // A full refresh is needed so every row rebinds and shows its new state and
                    // control.
                    notifyDataSetChanged();
                });
            } else if (info.getType() == BaseInfo.TYPE_COMPLET_TITLE) {
                infoTv.setText("完成下载");
                // The completed header has no bulk action, so its button is hidden. It stays
                // INVISIBLE so the header keeps its height.
                control.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Held per adapter, so each new adapter starts from its own value.
     */
    private boolean isAllPause = false;
    /**
     * isFist limits the header's scan for paused rows to the first bind.
     */
    private boolean isFist = true;

    /**
     * onDownloadCall is called whenever a row is set back to waiting (0) and must start again.
     */
    private OnDownloadCall onDownloadCall;
    /**
     * onChoose receives the select-all state from chooseCallback. A null value only skips those
     * calls.
     */
    private OnChoose onChoose;

    public void setOnChoose(OnChoose onChoose) {
        this.onChoose = onChoose;
    }

    public void setOnDownloadCall(OnDownloadCall callback) {
        this.onDownloadCall = callback;
    }

    private ImageEngine imageEngine;

    public interface OnDownloadCall {
        void wakeDownload(DownloadInfo downloadInfo);

        void wakeAllDown();
    }

    public interface OnChoose {
        /**
         * 全选点击全选和取消全选的回调
         *
         * @param all
         */
        void chooseAll(boolean all);

        void previewPic(String picPath, String parentPath);

        void previewVideo(String videoPath, String name);

        void previewAudio(String audioPath, String name);

        void previewDoc(String docPath, String name);
    }
}
