/*
 * Pairs a presenter that processes a details string with a view that receives either the resulting
 * string or a failure message.
 */
package com.ys100.modulepage.me.contract;

import com.ys100.modulelib.baseview.IBasePresenter;
import com.ys100.modulelib.baseview.IBaseView;

/**
 * 我的详情约合同
 */
public interface MyDetailsContact {

    interface MyDetailsPresenter extends IBasePresenter<View> {

        void processingDetails(String details);
    }

    interface View extends IBaseView{
        void onSuccess(String result);

        void onFailed(String msg);
    }

}
