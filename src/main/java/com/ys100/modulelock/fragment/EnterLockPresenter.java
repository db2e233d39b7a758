/*
 * Sends a logout request and turns its callbacks into view states. Start shows loading, a
 * CommonData reply calls stateMain with its success flag, and failures or errors call stateError.
 * The string-reply and finish callbacks do nothing.
 */
package com.ys100.modulelock.fragment;

import android.util.Log;

import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.baseview.BasePresenter;
import com.ys100.modulelib.net.CommonData;
import com.ys100.modulelib.net.HttpProxy;
import com.ys100.modulelib.net.ICallback;

public class EnterLockPresenter extends BasePresenter<EnterLockContract.View> implements EnterLockContract.EnterLockPresenter {


    @Override
    public void logout() {
        Log.i("SettingPresenter", "logout: ");
        // Sends a GET to the base address plus "/login/loginout" with no parameters. view is the
        // one held by BasePresenter.
        HttpProxy.instance().get(HttpConfig.getBaseIp() + "/login/loginout", null, new ICallback() {
            @Override
            public void onStart() {
                view.stateLoading();
            }

            @Override
            public void onSuccess(CommonData data) {
                if(data.isSuccess()){
                    view.stateMain(true);
                }else {
                    view.stateMain(false);
                }
            }

            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onFail(Throwable throwable) {
                view.stateError();
            }

            @Override
            public void onError(String msg) {
                view.stateError();
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
