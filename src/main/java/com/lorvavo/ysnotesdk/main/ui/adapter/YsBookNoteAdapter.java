/*
 * Lists notebooks in a RecyclerView using a data-bound row layout, where each row shows the
 * notebook name with an icon and a poster chosen by the bean's book type. Tapping the poster
 * either opens YsNoteBookListActivity with the bean as an extra or shows a YsNoteNoticeDialog,
 * depending on the book type. update and clear replace the backing list and redraw every row.
 */
package com.lorvavo.ysnotesdk.main.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavo.ysnotesdk.R;
import com.lorvavo.ysnotesdk.databinding.ItemYsNoteBookBeanBinding;
import com.lorvavo.ysnotesdk.main.dialog.YsNoteNoticeDialog;
import com.lorvavo.ysnotesdk.main.ui.activity.YsNoteBookListActivity;
import com.lorvavo.ysnotesdk.main.ui.binder.YsNoteBookBean;

import java.util.ArrayList;
import java.util.List;

public class YsBookNoteAdapter extends RecyclerView.Adapter<YsBookNoteAdapter.MyViewHolder> {

    /**
     * The adapter owns this list; update copies the caller's elements into it.
     */
    private List<YsNoteBookBean> ysNoteBookBeans = new ArrayList<>();
    private Context context;

    public YsBookNoteAdapter(Context context) {
        this.context = context;
    }

    public void update(List<YsNoteBookBean> data) {
        this.ysNoteBookBeans.clear();
        this.ysNoteBookBeans.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        this.ysNoteBookBeans.clear();
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to parent, since RecyclerView adds the row view itself.
        ItemYsNoteBookBeanBinding itemYsNoteBookBeanBinding
                = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_ys_note_book_bean, parent, false);
        return new MyViewHolder(itemYsNoteBookBeanBinding);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        YsNoteBookBean ysNoteBookBean = ysNoteBookBeans.get(position);
        holder.itemYsNoteBookBeanBinding.tvName.setText(ysNoteBookBean.getName());
        // Each listed book type sets its own name icon and poster; any value not listed falls to
        // default.
        switch (ysNoteBookBean.getBookType()) {
            case 0:
                Drawable drawableLz = ContextCompat.getDrawable(context, R.mipmap.ic_lzb);
                // The icon goes on the start side, which is the left in left-to-right layouts and
                // the right in right-to-left ones; intrinsic bounds means no setBounds call is
                // needed.
                holder.itemYsNoteBookBeanBinding.tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableLz, null, null, null);
                holder.itemYsNoteBookBeanBinding.imgPoster.setImageResource(R.mipmap.bg_lzb);
                break;
            case 100:
                Drawable drawableDj = ContextCompat.getDrawable(context, R.mipmap.ic_dj);
                holder.itemYsNoteBookBeanBinding.tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableDj, null, null, null);
                holder.itemYsNoteBookBeanBinding.imgPoster.setImageResource(R.mipmap.bg_dj);

                break;
            case 101:
                Drawable drawableWkb = ContextCompat.getDrawable(context, R.mipmap.ic_wkb);
                holder.itemYsNoteBookBeanBinding.tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableWkb, null, null, null);
                holder.itemYsNoteBookBeanBinding.imgPoster.setImageResource(R.mipmap.bg_wkb);
                break;
            case 102:
                Drawable drawableHyjy = ContextCompat.getDrawable(context, R.mipmap.ic_hyjy);
                holder.itemYsNoteBookBeanBinding.tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableHyjy, null, null, null);
                holder.itemYsNoteBookBeanBinding.imgPoster.setImageResource(R.mipmap.bg_hyjy);
                break;
            case 103:
                Drawable drawableMwzy = ContextCompat.getDrawable(context, R.mipmap.ic_mwzy);
                holder.itemYsNoteBookBeanBinding.tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableMwzy, null, null, null);
                holder.itemYsNoteBookBeanBinding.imgPoster.setImageResource(R.mipmap.bg_mwzy);
                break;
            case 105:
                Drawable drawableTnfb = ContextCompat.getDrawable(context, R.mipmap.ic_tnfb);
                holder.itemYsNoteBookBeanBinding.tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableTnfb, null, null, null);
                holder.itemYsNoteBookBeanBinding.imgPoster.setImageResource(R.mipmap.bg_tnfb);
                break;
            case 1:
                Drawable drawable1 = ContextCompat.getDrawable(context, R.mipmap.ic_rcsb);
                holder.itemYsNoteBookBeanBinding.tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable1, null, null, null);
                holder.itemYsNoteBookBeanBinding.imgPoster.setImageResource(R.mipmap.bg_rcsb);
                break;
            case 6:
                Drawable drawablePK = ContextCompat.getDrawable(context, R.mipmap.ic_pk);
                holder.itemYsNoteBookBeanBinding.tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(drawablePK, null, null, null);
                holder.itemYsNoteBookBeanBinding.imgPoster.setImageResource(R.mipmap.bg_pk);
                break;
            case 7:
                Drawable drawableSwbj = ContextCompat.getDrawable(context, R.mipmap.ic_swbj);
                holder.itemYsNoteBookBeanBinding.tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableSwbj, null, null, null);
                holder.itemYsNoteBookBeanBinding.imgPoster.setImageResource(R.mipmap.bg_swbj);
                break;
            // Same resources as case 1, so unlisted types look like type 1.
            default:
                Drawable drawableRcsb = ContextCompat.getDrawable(context, R.mipmap.ic_rcsb);
                holder.itemYsNoteBookBeanBinding.tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableRcsb, null, null, null);
                holder.itemYsNoteBookBeanBinding.imgPoster.setImageResource(R.mipmap.bg_rcsb);
        }
        // Made again on each bind; it holds the bean for this row's position at bind time.
        holder.itemYsNoteBookBeanBinding.imgPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list for types up to 100 except 3 and 6: for example 0, 1, 7 and 100
                // open it, while 6, 101, 102, 103 and 105 show the notice, even though they have
                // their own icons above.
                if (ysNoteBookBean.getBookType() <= 100 && ysNoteBookBean.getBookType() != 3&&ysNoteBookBean.getBookType()!=6){
                    Intent intent = new Intent(context, YsNoteBookListActivity.class);
                    // The receiving activity has to read the bean back with this same key.
                    intent.putExtra("intent_book_data", ysNoteBookBean);
                    context.startActivity(intent);
                }else{
                    // showdialog returns the dialog, so setContent sets the text of a dialog that
                    // is already showing.
                    new YsNoteNoticeDialog(context)
                            .showdialog()
                            .setContent("笔记正在定制中,敬请期待");
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return ysNoteBookBeans.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private ItemYsNoteBookBeanBinding itemYsNoteBookBeanBinding;

        /**
         * Casts to the concrete binding, which holds because onCreateViewHolder passes only
         * item_ys_note_book_bean bindings.
         */
        MyViewHolder(ViewDataBinding itemBookViewBinding) {
            super(itemBookViewBinding.getRoot());
            this.itemYsNoteBookBeanBinding = (ItemYsNoteBookBeanBinding) itemBookViewBinding;
        }
    }
}
