/*
 * Binds each identity entry to a list row. The base adapter inflates the given layout for each row
 * and calls convert, which loads the entry's logo into the row image and shows its name.
 */
package com.ys100.modulelogintt.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ys100.modulelib.model.IdentityBean;
import com.ys100.modulelib.utils.GlideImageHelper;
import com.ys100.modulelogintt.R;

import java.util.List;

public class IdentityAdapter extends BaseQuickAdapter<IdentityBean.UserIdentitysBean, BaseViewHolder> {

    public IdentityAdapter(int layoutResId, List<IdentityBean.UserIdentitysBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IdentityBean.UserIdentitysBean item) {
        ImageView imageView=helper.getView(R.id.identity_img);
        GlideImageHelper.loadDefaultImageUrl(mContext,imageView,item.getLogo());
        helper.setText(R.id.identity_name,item.getName());
    }
}
