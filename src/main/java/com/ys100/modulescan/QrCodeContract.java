/*
 * MVP contract for the scan screen: the presenter reads the account code from the view and answers
 * with success, failure or a re-login request.
 */
package com.ys100.modulescan;

import com.ys100.modulelib.baseview.IBasePresenter;
import com.ys100.modulelib.baseview.IBaseView;

public interface QrCodeContract {
    interface View extends IBaseView {
        String getAccountCode();
        void onSuccess(String data);
        void onFailed(String msg);

        void gotoLogin();
    }


    interface Presenter extends IBasePresenter<View> {
        void scanCode(String qrCode);
    }
}
