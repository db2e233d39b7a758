/*
 * Switches the signed-in identity and downloads files for the view. changeIdentity sends the
 * current token plus a target uuid, and on success replaces the stored user bean, user JSON, HTTP
 * token and saved uuid before telling the view. downLoadZip fetches a file into a given folder and
 * reports back the list position it was called with. View callbacks run only while the view is
 * attached.
 */
package com.ys100.modulepage.me.presenter;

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
import com.ys100.modulepage.me.contract.ChangeIdentityContract;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件描述：修改用户身份的p层代码
 */
public class ChangeIdentityPresenter extends BasePresenter<ChangeIdentityContract.View> implements ChangeIdentityContract.Presenter{
    @Override
    public void changeIdentity(final String uuid) {
        HttpProxy.instance().get(HttpConfig.getAutoLoginByTokenUrl(), getParameterMap(uuid), new ICallback() {
            @Override
            public void onStart() {
                if (isViewAttached()) {
                    view.stateLoading();
                }
            }

            @Override
            public void onSuccess(CommonData data) {
                if (isViewAttached()) {
                    if (data != null && data.isSuccess()){
                        // The payload is parsed once into a bean and also kept as raw JSON; the
                        // new bean's token is then set on HttpProxy, so later requests carry the
                        // new identity's token.
                        UserInfoBean bean = new Gson().fromJson(data.getData().toString(),UserInfoBean.class);
                        DataManager.getInstance().initUserInfoBean(bean);
                        DataManager.getInstance().saveUserJson(data.getData().toString());
                        DataManager.getInstance().setUserJson(data.getData().toString());
                        HttpProxy.instance().setToken(bean.getToken());
                        // The uuid is stored under the key "cloud_space_uuid" only after a
                        // successful switch, so a failed switch leaves the previous uuid in place.
                        DataManager.getInstance().saveUUid("cloud_space_uuid", uuid);
                        view.onSuccess();
                    } else {
                        // A null reply falls back to a fixed failure message; otherwise the
                        // server's own message is shown.
                        view.onFailed(data != null ? data.getMsg() : "切换组织失败，请重试");
                    }
                }
            }

            @Override
            public void onFail(Throwable e) {
                if (isViewAttached()) {
                    view.onFailed("切换组织失败，请重试");
                }
            }

            @Override
            public void onError(String message) {
                if (isViewAttached()) {
                    view.onFailed("切换组织失败，请重试");
                }
            }

            @Override
            public void onFinish() {

            }

            // Left empty; this presenter acts on the CommonData success overload only.
            @Override
            public void onSuccess(String response) {

            }
        });


    }

    @Override
    public void downLoadZip(String url ,String savePath, final int position) {
        // The saved file name comes from FileUtils.getFileName(url) and the folder from savePath;
        // position passes through untouched so the view can tell which item finished.
        HttpProxy.instance().getFile(url, FileUtils.getFileName(url), new SyncFileCallback(savePath) {
            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                LogUtils.e("onError-->" + response.message());
                if (isViewAttached()) {
                    view.onFailed("切换组织失败，请重试");
                }
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                LogUtils.e("progress-->" + progress);
            }

            @Override
            public void onSuccess(Response<File> response) {
                // Reports success with the caller's position; unlike the error, progress and
                // finish hooks, this one does not call the superclass method.
                LogUtils.e("code-->" + response.code() + "file--->" + response.body().getAbsolutePath());
                if (isViewAttached()) {
                    view.downSuccess(position);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LogUtils.e("onFinish-->");
            }
        });
    }

    /**
     * Reads the token from the user bean already held by DataManager, so a user must be loaded
     * before changeIdentity is called.
     */
    private Map<String, String> getParameterMap(String uuid) {
        Map<String, String> params = new HashMap<>();
        params.put("token", DataManager.getInstance().getUserInfoBean().getToken());
        params.put("terminal", "android");
        params.put("uuid", uuid);
        return params;
    }
}
