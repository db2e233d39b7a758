/*
 * Declares the view and presenter pair for a login-style screen. The presenter is handed a Context
 * through init, and the view receives URL, error, login, download-complete and identity callbacks.
 */
package com.ys100.modulepage.Activity.contract;

import android.content.Context;

import com.ys100.modulelib.baseview.IBasePresenter;
import com.ys100.modulelib.baseview.IBaseView;

import org.json.JSONObject;

public interface CommonContract {
    interface View extends IBaseView {
        void onSuccess(String url);

        void onError(String msg);

        void loginSuccess();

        void downSuccess(int type);

        void toIdentity(JSONObject obj);
    }

    interface CommonPresenter extends IBasePresenter<View> {
        //初始化
        void init(Context mContext);
    }

}
