/*
 * Quick adapter for a list of CityBean.ListBean items that writes each item's city into the row's
 * tv_city view. The caller supplies the row layout, which must contain tv_city.
 */
package com.ys100.modulelib.dialog;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ys100.modulelib.R;
import com.ys100.modulelib.model.CityBean;

import java.util.List;

/**
 * 区域适配器
 */
public class SelectAreaAdapter extends BaseQuickAdapter<CityBean.ListBean, BaseViewHolder> {

    public SelectAreaAdapter(int layoutResId, @Nullable List<CityBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CityBean.ListBean item) {
        holder.setText(R.id.tv_city,item.getCity());
    }
}
