/*
 * Drives the upload transfer list as one RecyclerView adapter in which header rows (Info) and
 * upload rows (UploadInfo) share a single flat list. Each entry's getType picks between a title
 * layout and an item layout. In selection mode, row clicks and select-all collect UploadInfo
 * entries into removeList, and chooseCallback reports a full or empty selection through OnChoose.
 * Outside selection mode, clicks open previews, and the progress ring and header control pause or
 * resume uploads by changing UploadInfo state and calling OnUploadCall.wakeUpload. swapData must
 * supply the list before anything binds, because it also computes donePos, which the selection
 * count depends on.
 */
package com.ys100.modulepage.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ys100.modulelib.utils.FileUtils;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.view.CircleSeekBar;
import com.ys100.modulelib.view.ToastUtils;
import com.ys100.modulematisse.engine.ImageEngine;
import com.ys100.modulematisse.engine.impl.GlideEngine;
import com.ys100.modulepage.R;
import com.ys100.modulepage.adapter.bean.BaseInfo;
import com.ys100.modulepage.adapter.bean.Info;
import com.ys100.modulepage.adapter.bean.UploadInfo;
import com.ys100.modulepage.setting.presenter.TransmissionPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpAdapter extends RecyclerView.Adapter {
    /**
     * getItemViewType returns VIEW_TYPE_ITEM only for getType 1; every other type, including the
     * finished-section header type 2, uses the title layout.
     */
    public static final int VIEW_TYPE_TITLE = 0x0;
    public static final int VIEW_TYPE_ITEM = 0x1;
    private Context context;
    private List<BaseInfo> data = new ArrayList<>();
    private ImageEngine imageEngine;
    private boolean showChoose;
    private boolean chooseAll;
    /**
     * Holds the rows picked for removal. getRemoveList hands out this same list, so the caller
     * sees later selections, and chooseAll(false) empties it.
     */
    private List<BaseInfo> removeList = new ArrayList<>();
    /**
     * Recomputed from the list on each swapData; chooseCallback reads it to decide whether one or
     * two header rows are subtracted from the item count.
     */
    private int donePos;
    private OnChoose onChoose;
    private OnUploadCall onUploadCall;

    /**
     * Adapter-wide flag toggled by the uploading header's control; it picks whether the next click
     * pauses or resumes the whole first section.
     */
    private boolean isAllUpPause = false;

    public UpAdapter(Context context) {
        this.context = context;
        imageEngine = new GlideEngine();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_up_down_load_0, parent, false);
            return new InfoHolder(view);
        } else if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_up_down_load_1, parent, false);
            return new ItemHolder(view);
        }
        // Not reached while getItemViewType returns only VIEW_TYPE_TITLE or VIEW_TYPE_ITEM.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InfoHolder) {
            // The instanceof checks skip binding when the entry's class does not match the holder,
            // so a recycled view keeps whatever it showed before.
            if (data.get(position) instanceof Info) {
                ((InfoHolder) holder).bind((Info) data.get(position));
            }
        } else if (holder instanceof ItemHolder) {
            if (data.get(position) instanceof UploadInfo) {
                ((ItemHolder) holder).bind((UploadInfo) data.get(position));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (data.get(position).getType() == 0)
            return VIEW_TYPE_TITLE;
        else if (data.get(position).getType() == 1)
            return VIEW_TYPE_ITEM;
        else return VIEW_TYPE_TITLE;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so the caller's own changes to it only
     * appear after refresh or another notify call.
     */
    public void swapData(List<BaseInfo> data) {
        this.data = data;
        donePos = TransmissionPresenter.getDoneInfo(data);
        refresh();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public boolean isShowChoose() {
        return showChoose;
    }

    public void setShowChoose(boolean showChoose) {
        this.showChoose = showChoose;
        refresh();
    }

    public List<BaseInfo> getRemoveList() {
        LogUtils.i(removeList.size() + "" );
        return removeList;
    }

    /**
     * The payload notifications do not reach a payload-aware bind, because none is overridden
     * here, so RecyclerView's default falls back to a full onBindViewHolder for this position.
     */
    public void refreshLoading(int position) {
        if (!showChoose) {
            notifyItemChanged(position, "item_load");
        }
        notifyItemChanged(position, "item_state");

    }


    /**
     * 全选
     */
    public void chooseAll(boolean chooseAll) {
        // Setting true does not fill removeList here; each ItemHolder.bind adds the rows during
        // the full rebind below, while false clears the selection at once.
        this.chooseAll = chooseAll;
        if (!chooseAll) {
            removeList.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isChooseAll() {
        return chooseAll;
    }

    public class InfoHolder extends RecyclerView.ViewHolder {

        private TextView infoTv;
        private TextView control;

        public InfoHolder(@NonNull View itemView) {
            super(itemView);
            infoTv = (TextView) itemView.findViewById(R.id.item_tv_0);
            control = (TextView) itemView.findViewById(R.id.item_tv_1);
        }

        /**
         * Type 0 (uploading header) shows the pause/resume-all control; type 2 hides it with
         * INVISIBLE, so the header keeps its layout space.
         */
        public void bind(Info info) {
            if (info.getType() == 0) {
                infoTv.setText("正在上传");
                control.setVisibility(View.VISIBLE);
                control.setOnClickListener(v -> {
                    // Starts after the header at index 0 and stops at the next Info header, so
                    // only the uploading section changes. For [Info0, U, U, Info2, U] only indices
                    // 1 and 2 are touched. Every entry in between must be an UploadInfo for the
                    // cast to work.
                    for (int i = 1; i < data.size(); i++) {
                        if (data.get(i) instanceof Info)
                            break;

                        // Pausing sets each row to 3; resuming sets 0 and calls wakeUpload per
                        // row, which requires onUploadCall to be set. The label only changes when
                        // at least one row lies between the headers.
                        if (!isAllUpPause) {
                            control.setText("全部开始");
                            ((UploadInfo) data.get(i)).setState(3);
                        } else {
                            control.setText("全部暂停");
                            ((UploadInfo) data.get(i)).setState(0);
                            onUploadCall.wakeUpload((UploadInfo) data.get(i));
                        }
                    }

                    // Flipped after the loop so that every row in the loop took the branch for the
                    // old value.
                    isAllUpPause = !isAllUpPause;
                    notifyDataSetChanged();
                });
            } else if (info.getType() == 2) {
                infoTv.setText("完成上传");
                control.setVisibility(View.INVISIBLE);
            }
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name;
        private TextView state;
        private CircleSeekBar load;
        private TextView choose;
        private UploadInfo uploadInfo;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.item_title);
            icon = (ImageView) itemView.findViewById(R.id.item_img);
            state = (TextView) itemView.findViewById(R.id.item_state);
            choose = (TextView) itemView.findViewById(R.id.item_choose);
            load = (CircleSeekBar) itemView.findViewById(R.id.item_load);

            itemView.setOnClickListener(v -> {

                onItemClick();


            });

            load.setUp(true);

        }

        private void onItemClick() {
            // Toggles this row's checkbox; the contains check keeps an entry from being added
            // twice.
            if (isShowChoose()) {
                choose.setSelected(!choose.isSelected());
                if (choose.isSelected()) {
                    if (!removeList.contains(uploadInfo)) {
                        removeList.add(uploadInfo);
                    }
                } else {
                    removeList.remove(uploadInfo);
                }
                chooseCallback();
            } else {
                if (onChoose != null) {
                    uploadInfo.getFilePath();
                    // Preview runs only when onChoose is set; pictures and videos go to their own
                    // callbacks with the full path and the base name, and any other type shows a
                    // toast.
                    if (FileUtils.isPic(uploadInfo.getFilePath())) {
                        onChoose.previewPic(uploadInfo.getFilePath(),
                                getSimpleName(uploadInfo.getFilePath()));
                    } else if (FileUtils.isVideo(uploadInfo.getFilePath())) {
                        onChoose.previewVide(uploadInfo.getFilePath(),
                                getSimpleName(uploadInfo.getFilePath()));
                    } else {
                        ToastUtils.show(context, "暂不支持该格式");
                    }
                }
            }
        }

        /**
         * Reports through chooseAll only when the selection is empty (false) or covers every
         * upload row (true); partial selections send nothing. Upload rows are counted as item
         * count minus headers: one header when donePos is -1 or 0, two when donePos > 1. For
         * [Info0, U, U, Info2, U] with donePos 3, three selections equal 5 - 2, giving true.
         * donePos 1 matches no branch.
         */
        private void chooseCallback() {
            if (removeList.size() == 0) {
                if (onChoose != null)
                    onChoose.chooseAll(false);
            } else if (donePos == -1 || donePos == 0) {
                if (removeList.size() == getItemCount() - 1) {
                    if (onChoose != null) {
                        onChoose.chooseAll(true);
                    }
                }
            } else if (donePos > 1) {
                if (removeList.size() == getItemCount() - 2) {
                    if (onChoose != null) {
                        onChoose.chooseAll(true);
                    }
                }
            }
        }

        public void bind(UploadInfo uploadInfo) {
            this.uploadInfo = uploadInfo;
            // The checkbox and progress ring swap in the same spot; INVISIBLE rather than GONE
            // keeps row height stable.
            if (isShowChoose()) {
                choose.setVisibility(View.VISIBLE);
                load.setVisibility(View.INVISIBLE);
            } else {
                choose.setVisibility(View.INVISIBLE);
                load.setVisibility(View.VISIBLE);
            }
            name.setText(getSimpleName(uploadInfo.getFilePath()));
            imageEngine.loadThumbnail(context,
                    context.getResources().getDimensionPixelSize(R.dimen.dim30dp),
                    null,
                    icon,
                    Uri.fromFile(new File(uploadInfo.getFilePath())));
            // Scales uploaded bytes to the ring's range: 50 of 200 with max 100 gives 25. A total
            // of zero makes the division yield infinity, or NaN when nothing was uploaded, which
            // the long cast turns into Long.MAX_VALUE or 0.
            double progress = (double) (uploadInfo.getUploadedSize() * load.getMaxProgress()) / (uploadInfo.getTotalSize());
            load.setProgress((long) progress);
            // Under select-all, the first unselected row bound in selection mode adds every
            // UploadInfo in data, not just itself. Rows bound later find their entry already
            // listed and skip the loop.
            if (isChooseAll()) {
                if (!choose.isSelected() && isShowChoose()) {
                    choose.setSelected(!choose.isSelected());
                    if (choose.isSelected()) {
                        if (!removeList.contains(uploadInfo)) {
                            for (int i = 0; i < data.size(); i++) {
                                if (data.get(i) instanceof UploadInfo && !removeList.contains(data.get(i)))
                                    removeList.add(data.get(i));
                            }
                            LogUtils.i("删除全部");
                        }
                    } else {
                        removeList.clear();
                        LogUtils.i("清空删除");
                    }
                    chooseCallback();
                }
            } else {
                // Without select-all, the checkbox mirrors membership in removeList, as in
                // DownAdapter; leaving select-all cleared the list in chooseAll.
                if (isShowChoose()) {
                    choose.setSelected(removeList.contains(uploadInfo));
                    chooseCallback();
                }
            }

            setLoadState(uploadInfo.getState());

            // The listener is replaced on every bind, so it always acts on the UploadInfo bound
            // last. Ring state 2 (paused) or upload state 3 or 4 resumes by setting 0 and waking
            // the upload; upload state 0 or 2 pauses by setting 3. Upload state 1 does nothing.
            load.setOnClickListener(v -> {

                if (load.getState() == 2) {
                    LogUtils.i("点击继续1111111111111111111111111");
                    uploadInfo.setState(0);
                    load.setState(0);
                    state.setText("等待上传");
                    if (onUploadCall != null)
                        onUploadCall.wakeUpload(uploadInfo);
                } else {
                    LogUtils.i(uploadInfo.getState() + "");
                    if (uploadInfo.getState() == 2 || uploadInfo.getState() == 0) {
                        uploadInfo.setState(3);
                        load.setState(2);
                        state.setText("上传暂停");
                    } else {
                        if (uploadInfo.getState() == 4
                                || uploadInfo.getState() == 3) {
                            LogUtils.i("点击继续00000000000");
                            uploadInfo.setState(0);
                            load.setState(0);
                            state.setText("等待上传");
                            LogUtils.i("下载继续");
                            if (uploadInfo != null) {
                                onUploadCall.wakeUpload(uploadInfo);
                            }
                        }
                    }
                }

                Log.i("ItemHolder", "bind: " + uploadInfo.getState());

            });

            if (load.getState() == 3 && uploadInfo.getDoneTime() == null) {
                state.setText("上传完成");
            }
        }

        // Upload states: 0 waiting, 1 done, 2 uploading, 3 paused, 4 failed
        private void setLoadState(int loadState) {
            LogUtils.e(loadState + "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
            switch (loadState) {
                case 4:
                    load.setState(0);
                    state.setText("上传失败，稍后重试");
                    break;
                case 0:
                    load.setState(0);
                    state.setText("等待上传");
                    break;
                case 3:
                    load.setState(2);
                    state.setText("上传暂停");
                    break;
                case 1:
                    load.setState(3);
                    if (uploadInfo.getDoneTime() != null)
                        state.setText("上传完成: " + uploadInfo.getDoneTime() + " " + FileUtils.getSize(uploadInfo.getTotalSize()));
                    else
                        state.setText("上传完成");
                    break;
                case 2:
                    load.setState(1);
                    state.setText("上传中..." + load.getProgress() + "%");
                    break;
            }
        }

        /**
         * Returns the text after the last '/'. With no slash, lastIndexOf gives -1, so the whole
         * path comes back; a null path throws.
         */
        private String getSimpleName(String filePath) {
            return filePath.substring(filePath.lastIndexOf('/') + 1);
        }
    }

    public void setOnChoose(OnChoose onChoose) {
        this.onChoose = onChoose;
    }

    /**
     * chooseAll carries chooseCallback's full-or-empty result; the preview methods receive the
     * file path and its base name.
     */
    public interface OnChoose {
        void chooseAll(boolean b);
        void previewPic(String path, String name);
        void previewVide(String path, String name);
    }

    public void setOnUploadCall(OnUploadCall onUploadCall) {
        this.onUploadCall = onUploadCall;
    }

    /**
     * Called after a row's state is set back to 0, so the implementation can queue that upload
     * again.
     */
    public interface OnUploadCall {
        void wakeUpload(UploadInfo uploadInfo);
    }
}
