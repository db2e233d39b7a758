/*
 * Declares the push-message pair: the presenter loads one message by id and type, and the view
 * receives the parsed PushReqBean, an error text or a re-login signal.
 */
package com.ys100.modulepage.Activity.contract;

import com.ys100.modulelib.baseview.IBasePresenter;
import com.ys100.modulelib.baseview.IBaseView;
import com.ys100.modulelib.model.PushReqBean;

public interface PushMessageContract {
    interface Presenter extends IBasePresenter<View> {
        void onLoadPushMessage(String id, String type);

    }

    interface View extends IBaseView {
        void onSuccess(PushReqBean t);

        void onError(String msg);

        void onReLogin();
    }
}
