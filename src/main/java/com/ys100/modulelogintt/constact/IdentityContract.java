/*
 * Pairs a presenter and view for choosing a user identity and downloading archive files, with the
 * presenter reporting each result back through the view callbacks.
 */
package com.ys100.modulelogintt.constact;

import com.ys100.modulelib.baseview.IBasePresenter;
import com.ys100.modulelib.baseview.IBaseView;

public interface IdentityContract {
    interface Presenter extends IBasePresenter<View> {
        void setUserRole(String userRole);

        void downLoadZip(String hprofData, String savePath, int position);
    }

    interface View extends IBaseView {
        void loginFail(String msg);

        void toLogin();

        void downSuccess(int position);
    }
}
