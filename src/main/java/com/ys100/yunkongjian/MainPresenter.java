/*
 * Performs MainActivity's network work, which is a token-based auto-login request and single zip
 * downloads, and reports each outcome through the MainContarct.View callbacks. Every callback that
 * reaches the view checks isViewAttached first, so results that arrive after the view detaches are
 * dropped. Download results carry the caller's index back so the activity can continue its
 * sequential chain.
 */
package com.ys100.yunkongjian;

import com.google.gson.Gson;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.baseview.BasePresenter;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.UserInfoBean;
import com.ys100.modulelib.net.CommonData;
import com.ys100.modulelib.net.HttpProxy;
import com.ys100.modulelib.net.ICallback;
import com.ys100.modulelib.net.SyncFileCallback;
import com.ys100.modulelib.utils.FileUtils;
import com.ys100.modulelib.utils.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MainPresenter extends BasePresenter<MainContarct.View> implements MainContarct.MainPresenter {
    @Override
    public void downLoadZip(String zipUrl, String storagePath, int currentIndex) {
        // SyncFileCallback receives the target path, and the download name comes from
        // FileUtils.getFileName on the URL.
        HttpProxy.instance().getFile(zipUrl, FileUtils.getFileName(zipUrl), new SyncFileCallback(storagePath) {
            @Override
            public void onError( Response<File> response) {
                super.onError(response);
                LogUtils.e("onError-->" + response.message());
                // A failed download ends the chain and routes the view as a failed login.
                if(isViewAttached()) view.autoLoginFailed();
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                LogUtils.e("progress-->" + progress);
            }

            @Override
            public void onSuccess(Response<File> response) {
                LogUtils.e("code-->" + response.code() +"file--->" + response.body().getAbsolutePath());
                // Echoes currentIndex so downSuccess knows which entry finished.
                if(isViewAttached()) view.downSuccess(currentIndex);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LogUtils.e("onFinish-->");
            }
        });
    }




    @Override
    public void gotoLogin() {
        // Sends a GET to the auto-login URL with the token, terminal and uuid parameters.
        HttpProxy.instance().get(HttpConfig.getAutoLoginByTokenUrl(), getParameterMap(), new ICallback() {
            @Override
            public void onSuccess(CommonData data) {
                if(isViewAttached()){
                    // On success the response data is parsed into a UserInfoBean, stored in
                    // DataManager both as the bean and as saved JSON, and its token is set on
                    // HttpProxy for later requests, all before autoLoginSuccess starts the
                    // downloads. A null or unsuccessful response counts as a failure.
                    if(data!=null && data.isSuccess()){
                        UserInfoBean userInfoBean = new Gson().fromJson(data.getData().toString(), UserInfoBean.class);
                        DataManager.getInstance().initUserInfoBean(userInfoBean);
                        DataManager.getInstance().saveUserJson(data.getData().toString());
                        DataManager.getInstance().setUserJson(data.getData().toString());
                        HttpProxy.instance().setToken(userInfoBean.getToken());
                        view.autoLoginSuccess();
                    }else{
                        view.autoLoginFailed();
                    }

                }
            }

            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onStart() {
                // Lets the view show its progress dialog while the request runs.
                if(isViewAttached()){
                    view.stateLoading();
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                if(isViewAttached()){
                    view.autoLoginFailed();
                }
            }

            @Override
            public void onError(String msg) {
                if(isViewAttached()){
                    view.autoLoginFailed();
                }
            }

            @Override
            public void onFinish() {
            }
        });

    }

    /**
     * The token comes from DataManager's current user bean and the uuid from its
     * "cloud_space_uuid" entry, while terminal is fixed to android.
     */
    private Map<String, String> getParameterMap() {
        Map<String, String> params = new HashMap<>();
        params.put("token", DataManager.getInstance().getUserInfoBean().getToken());
        params.put("terminal", "android");
        params.put("uuid", DataManager.getInstance().getUUid("cloud_space_uuid"));
        return params;
    }
}
