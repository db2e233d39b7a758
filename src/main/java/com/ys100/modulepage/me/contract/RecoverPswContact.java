/*
 * Contract for resetting a password from old and new values. The presenter reads three password
 * strings from the view and reports success, a failure message or a redirect to login.
 */
package com.ys100.modulepage.me.contract;

import com.ys100.modulelib.baseview.IBasePresenter;
import com.ys100.modulelib.baseview.IBaseView;

public interface RecoverPswContact {

    interface RecoverPwdPresenter extends IBasePresenter<View> {

        void resetPassword();
    }

    interface View extends IBaseView{
        String getNewPwd();

        String getOldPwd();

        String getRestNewPwd();

        void onSuccess();

        void onFailed(String msg);


        public  void gotoLogin();
    }

}
