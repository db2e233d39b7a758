/*
 * Declares the view and presenter pair for the login screen: the view exposes the entered phone,
 * area and password or code, and receives success, failure, identity choice, SMS, config, password
 * reset and download results.
 */
package com.ys100.modulelogintt.constact;

import com.ys100.modulelib.baseview.IBasePresenter;
import com.ys100.modulelib.baseview.IBaseView;
import com.ys100.modulelib.model.IdentityBean;

public interface LoginContact {

    interface View extends IBaseView {
        String getPhoneNumber();

        String getPwdOrSms();

        String getPhoneArea();

        void onLoginSuccess();

        void onFailed(String msg);

        void onIdentitySelect(IdentityBean data);

        void downSuccess(int position);

        void onGetSmsSuccess();

        void onGetMergeConfigSuccess();

        void reSetPassWord(String phone, String password);
    }

    interface Presenter extends IBasePresenter<View> {
        /**
         * Takes no credentials, so an implementation has to read them from the View getters.
         */
        void pswLogin(boolean isPsw);

        void getSms();

        void getMergeConfig(boolean isBack);

        void downLoadZip(String hprofData, String savePath, int position);
    }
}
