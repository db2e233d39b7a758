/*
 * Pairs the change-password screen with its presenter. The presenter pulls the account, old
 * password and new password from the View and reports failures through onFailed.
 */
package com.ys100.modulelogintt.changepassword.contract;

import com.ys100.modulelib.baseview.IBasePresenter;
import com.ys100.modulelib.baseview.IBaseView;

public interface ChangePassWordContract {

    interface View extends IBaseView {
        void onFailed(String msg);
        String oldPwd();
        String onPwd();
        String onAccountCode();
    }

    interface PassWordPresenter extends IBasePresenter<View> {
        void changePassWord();
    }
}
