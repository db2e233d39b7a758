/*
 * Binds each BuyHistoryBean to a purchase-history row showing the payment time, order name, pay
 * date, expiry date and the order price formatted through the pay_space_price string.
 */
package com.ys100.modulepage.me.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ys100.modulepage.R;
import com.ys100.modulepage.me.entity.BuyHistoryBean;

public class BuyHistoryAdapter extends BaseQuickAdapter<BuyHistoryBean, BaseViewHolder> {


    public BuyHistoryAdapter(  int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final  BuyHistoryBean item) {
        helper.setText(R.id.tv_time,item.getPay_time());
        helper.setText(R.id.tv_oder_name,item.getOrder_name());
        // A null or empty end time is shown as an empty string instead of passing null to the
        // view.
        helper.setText(R.id.tv_expire_date,TextUtils.isEmpty(item.getEnd_time())?"":item.getEnd_time());
        helper.setText(R.id.tv_buy_date,item.getPay_date());
        helper.setText(R.id.tv_payment_amount,String.format(mContext.getResources().getString(R.string.pay_space_price),item.getOrder_price()));

    }

}
