/*
 * Contract for the phone password reset. Its presenter methods take no arguments and read the
 * phone, SMS code, password and area code from the view's getters, replying through onSuccess,
 * onFailed, onGetSmsSuccess or gotoLogin.
 */
package com.ys100.modulepage.me.contract;

import com.ys100.modulelib.baseview.IBasePresenter;
import com.ys100.modulelib.baseview.IBaseView;

public interface RecoverContact {

    interface RecoverPresenter extends IBasePresenter<View> {

        void resetPassWord();

        void getSms();


    }

    interface View extends IBaseView{

        String getPhone();

        String getSms();

        String getPassWord();

        String getAreaCode();

        void onSuccess();

        void onFailed(String msg);

        void onGetSmsSuccess();

        void gotoLogin();

    }

}
