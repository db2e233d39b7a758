/*
 * Renders storage-space goods with their name and formatted price, and surplus_day decides each
 * row's mode. With zero remaining days the days label is hidden and the button reads 购买; any other
 * value shows the formatted days and labels the button 续订. Taps on bt_add are reported as child
 * clicks to the adapter's listener.
 */
package com.ys100.modulepage.me.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ys100.modulelib.model.GoodsBean;
import com.ys100.modulepage.R;

public class ExpansionAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {


    public ExpansionAdapter(  int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final  GoodsBean item) {
        helper.setText(R.id.tv_space_size,item.getGoods_name());
        helper.setText(R.id.tv_space_price,String.format(mContext.getResources().getString(R.string.space_price),item.getGoods_price()));
        helper.setText(R.id.tv_in_day,String.format(mContext.getResources().getString(R.string.space_in_day),item.getSurplus_day()));
        helper.setGone(R.id.tv_in_day,item.getSurplus_day()!=0);
        helper.setText(R.id.bt_add,item.getSurplus_day()==0?"购买":"续订");
        helper.addOnClickListener(R.id.bt_add);

    }

}
