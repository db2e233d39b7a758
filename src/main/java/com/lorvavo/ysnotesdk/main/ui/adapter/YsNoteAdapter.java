/*
 * Shows NoteDb records as rows in a RecyclerView and lets the user delete a note through a swipe
 * menu. update and clear replace the adapter's own copy of the list and redraw it.
 * onBindViewHolder picks one of two row layouts by note type and passes row clicks to the listener
 * given at construction. Confirming the delete dialog removes the note from the list and the
 * NoteDb table on the calling thread. It then hands dot rows and the data folder to a background
 * pool through deleteFile, and calls deleteNetWork when the note is marked as synced.
 */
package com.lorvavo.ysnotesdk.main.ui.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavo.ysnotesdk.R;
import com.lorvavo.ysnotesdk.databinding.ItemYsNoteBeanBinding;
import com.lorvavo.ysnotesdk.db.DotDbDao;
import com.lorvavo.ysnotesdk.db.bean.DotDb;
import com.lorvavo.ysnotesdk.db.bean.NoteDb;
import com.lorvavo.ysnotesdk.main.bean.YsNoteBaseBean;
import com.lorvavo.ysnotesdk.main.callback.OnYsRequestListener;
import com.lorvavo.ysnotesdk.main.dialog.YsNoteDefaultDialog;
import com.lorvavo.ysnotesdk.main.http.SmartPenPresenter;
import com.lorvavo.ysnotesdk.main.utils.GreenDaoUtils;
import com.lorvavo.ysnotesdk.main.utils.SmartPenModuleConfig;
import com.lorvavo.ysnotesdk.main.utils.SmartPenDateTimeUtils;
import com.lorvavo.ysnotesdk.main.utils.SmartPenFileUtils;
import com.lorvavo.ysnotesdk.oss.utlis.IOThreadPoolExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class YsNoteAdapter extends RecyclerView.Adapter<YsNoteAdapter.MyViewHolder> {
    /**
     * Receives row clicks; when it is null, clicks are ignored.
     */
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Owned by the adapter and only changed through update, clear and the delete dialog, so row
     * positions index into this list.
     */
    private List<NoteDb> noteDbList = new ArrayList<>();
    private Context context;

    public YsNoteAdapter(Context context, AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        this.context = context;
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * do not reach the rows until update is called again.
     */
    public void update(List<NoteDb> data) {
        noteDbList.clear();
        noteDbList.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        noteDbList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns null when position is at or past the end, for example position 3 in a list of 3.
     */
    public NoteDb getItemObject(int position) {
        if (position < noteDbList.size()) {
            return noteDbList.get(position);
        }
        return null;
    }

    @NonNull
    @Override
    public YsNoteAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        ItemYsNoteBeanBinding ysNoteBeanBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_ys_note_bean, viewGroup, false);
        return new MyViewHolder(ysNoteBeanBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull YsNoteAdapter.MyViewHolder myViewHolder, int position) {
        NoteDb ysNoteBean = noteDbList.get(position);
        // Both branches set imgNext, layout0 and layout1 visibility and the swipe flag, because a
        // recycled holder may last have shown a note of the other type. Special notes cannot be
        // swiped, so their right menu cannot be opened.
        if (ysNoteBean.getNoteType() == SmartPenModuleConfig.NOTE_TYPE_SPECIAL) {
            myViewHolder.ysNoteBeanBinding.inItem.imgNext.setVisibility(View.GONE);
            myViewHolder.ysNoteBeanBinding.inItem.layout1.setVisibility(View.GONE);
            myViewHolder.ysNoteBeanBinding.inItem.layout0.setVisibility(View.VISIBLE);

            myViewHolder.ysNoteBeanBinding.inItem.tvNameTop.setText(ysNoteBean.getTitle());
            myViewHolder.ysNoteBeanBinding.swipeLayout.setSwipeEnable(false);

            int bookType = ysNoteBean.getBookType();
            // bookType chooses a matching head icon and background pair; any value not listed
            // falls back to the same pair as case 1.
            switch (bookType) {
                case 0:
                    myViewHolder.ysNoteBeanBinding.inItem.imgHead.setImageResource(R.mipmap.ic_lzb_list);
                    myViewHolder.ysNoteBeanBinding.inItem.layout0.setBackgroundResource(R.mipmap.img_lzb_list);
                    break;
                case 1:
                    myViewHolder.ysNoteBeanBinding.inItem.imgHead.setImageResource(R.mipmap.ic_rcsb_list);
                    myViewHolder.ysNoteBeanBinding.inItem.layout0.setBackgroundResource(R.mipmap.img_rcsb_list);
                    break;
                case 6:
                    myViewHolder.ysNoteBeanBinding.inItem.imgHead.setImageResource(R.mipmap.ic_pkbj_list);
                    myViewHolder.ysNoteBeanBinding.inItem.layout0.setBackgroundResource(R.mipmap.img_pkbj_list);
                    break;
                case 7:
                    myViewHolder.ysNoteBeanBinding.inItem.imgHead.setImageResource(R.mipmap.ic_swbj_list);
                    myViewHolder.ysNoteBeanBinding.inItem.layout0.setBackgroundResource(R.mipmap.img_swbj_list);
                    break;
                case 100:
                    myViewHolder.ysNoteBeanBinding.inItem.imgHead.setImageResource(R.mipmap.ic_djbj_list);
                    myViewHolder.ysNoteBeanBinding.inItem.layout0.setBackgroundResource(R.mipmap.img_djbj_list);
                    break;
                default:
                    myViewHolder.ysNoteBeanBinding.inItem.imgHead.setImageResource(R.mipmap.ic_rcsb_list);
                    myViewHolder.ysNoteBeanBinding.inItem.layout0.setBackgroundResource(R.mipmap.img_rcsb_list);
                    break;
            }

        } else {
            myViewHolder.ysNoteBeanBinding.inItem.imgNext.setVisibility(View.VISIBLE);
            myViewHolder.ysNoteBeanBinding.inItem.layout0.setVisibility(View.GONE);
            myViewHolder.ysNoteBeanBinding.inItem.layout1.setVisibility(View.VISIBLE);
            myViewHolder.ysNoteBeanBinding.inItem.tvName.setText(ysNoteBean.getTitle());
            myViewHolder.ysNoteBeanBinding.inItem.root.setBackgroundColor(ContextCompat.getColor(context, R.color.smartpen_white));
            myViewHolder.ysNoteBeanBinding.swipeLayout.setSwipeEnable(true);
            // The stored create date is multiplied by 1000L before formatting, so a stored 5 is
            // passed on as 5000.
            myViewHolder.ysNoteBeanBinding.inItem.tvDate.setText(SmartPenDateTimeUtils.getStringDate(ysNoteBean.getCreateDate() * 1000L, "yyyy年MM月dd日 HH:mm"));
        }

        // The listener gets a null AdapterView and an id of 0; position is the value captured when
        // this row was bound.
        myViewHolder.ysNoteBeanBinding.inItem.root.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(null, view, position, 0);
            }
        });

        // Opens a confirm dialog; only onOk deletes anything, and onCancel does nothing.
        myViewHolder.ysNoteBeanBinding.rightMenu.setOnClickListener(view -> new YsNoteDefaultDialog(context)
                .showdialog()
                .setContentText(context.getResources().getString(R.string.smartpen_dialog_connect_tip_text2))
                .setOnDefaultDialogListener(new YsNoteDefaultDialog.OnDefaultDialogListener() {
                    @Override
                    public void onOk() {
                        // The note is removed by object rather than by position, and
                        // notifyDataSetChanged redraws every row.
                        noteDbList.remove(ysNoteBean);
                        notifyDataSetChanged();
                        // The NoteDb row is deleted on the calling thread, before the dot rows and
                        // files are cleared in the background.
                        GreenDaoUtils.getInstance().getDaoSession().getNoteDbDao().delete(ysNoteBean);
                        // The pair carries the note id as first and the data path as second;
                        // deleteFile matches dot rows and the folder with these.
                        Pair<String, String> create = Pair.create(ysNoteBean.getNoteId(), ysNoteBean.getDataPath());
                        deleteFile(create);
                        // The server is asked to delete the note only when it is flagged as
                        // synced.
                        if (ysNoteBean.getIsSync()) {
                            deleteNetWork(ysNoteBean.getNoteId());
                        }
                        // The toast appears at once and does not wait for the background file
                        // removal or the network call to finish.
                        Toast.makeText(context, context.getString(R.string.smartpen_notebook_delete_success), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {

                    }
                })
        );
    }

    @Override
    public int getItemCount() {
        return noteDbList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set once from the ViewDataBinding passed in, which must be an ItemYsNoteBeanBinding or
         * the cast throws.
         */
        private ItemYsNoteBeanBinding ysNoteBeanBinding;

        MyViewHolder(ViewDataBinding viewDataBinding) {
            super(viewDataBinding.getRoot());
            ysNoteBeanBinding = (ItemYsNoteBeanBinding) viewDataBinding;
        }
    }

    /**
     * 删除本地文件
     */
    private void deleteFile(Pair<String, String> pair) {
        // Runs on the IO pool so that the database query and file deletion stay off the calling
        // thread.
        IOThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Dot rows are selected where their NoteId equals the pair's first value, the
                // note's id.
                List<DotDb> dotDbs = GreenDaoUtils.getInstance().getDaoSession()
                        .getDotDbDao()
                        .queryBuilder()
                        .where(DotDbDao.Properties.NoteId.eq(pair.first))
                        .build().list();
                // All matching dot rows are deleted in one transaction; the call is skipped when
                // none match.
                if (dotDbs != null && dotDbs.size() > 0) {//删除dotDb实体
                    GreenDaoUtils.getInstance().getDaoSession().getDotDbDao().deleteInTx(dotDbs);
                }
                // The data folder is removed even when no dot rows were found.
                SmartPenFileUtils.deleteAllFileByPath(new File(pair.second));
            }
        });
    }

    /**
     * 删除网络数据
     */
    private void deleteNetWork(String noteId) {
        // Every callback is empty, so an error or a missing network leaves no trace in the UI even
        // though the local note is already gone.
        SmartPenPresenter.deleteNote(noteId, new OnYsRequestListener<YsNoteBaseBean>() {
            @Override
            public void onShowLoading() {
            }

            @Override
            public void onHideLoading() {
            }

            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void onSuccessAndUpdateUI(int flag, YsNoteBaseBean baseBean) {
            }
        });
    }
}
