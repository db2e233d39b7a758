/*
 * Links the storage-expansion screen to its presenter, which loads goods, fetches pay data for a
 * chosen item, submits an order, pays and queries space info. Results come back through separate
 * callbacks for the goods list, order response, pay-way data, space loading and space success.
 * There are two onFailed overloads, and only one of them carries a message.
 */
package com.ys100.modulepage.me.contract;

import android.app.Activity;

import com.ys100.modulelib.baseview.IBasePresenter;
import com.ys100.modulelib.baseview.IBaseView;
import com.ys100.modulelib.model.GoodsBean;
import com.ys100.modulelib.model.OrderResponseBean;
import com.ys100.modulelib.model.ResAppPayBean;

import java.util.List;

public interface ExpansionContact {

    interface Presenter extends IBasePresenter<View> {

        void loadExpansionData();

        void submitPay(int id, String payId);

        void getPayBaseData(GoodsBean bean);


        void getSpaceInfo();


        void pay(Activity activity, boolean isFirst, String orderNo);
    }

    interface View extends IBaseView{

        void onSuccess(List<GoodsBean> result);

        void onFailed();

        void onFailed(String msg);

        void onOrderSuccess(OrderResponseBean responseBean);

        void gotoLogin();

        void onPayWaySuccess(ResAppPayBean resAppPayBean);

        void onSpaceSuccess();

        void onSpaceLoading();

    }
}
