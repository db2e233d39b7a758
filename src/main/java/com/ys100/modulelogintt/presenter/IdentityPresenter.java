/*
 * Switches the user's role through a GET request and downloads files for the view. Role switching
 * runs the request on an I/O thread via RxJava, stores the returned user data in DataManager on
 * success, then reports the outcome on the main thread. Downloads go through HttpProxy with a
 * callback that saves to the given path. Every callback checks isViewAttached first, since a
 * result can arrive after the view has detached.
 */
package com.ys100.modulelogintt.presenter;

import com.google.gson.Gson;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.baseview.BasePresenter;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.UserInfoBean;
import com.ys100.modulelib.net.CommonData;
import com.ys100.modulelib.net.CommonPresenter;
import com.ys100.modulelib.net.HttpProxy;
import com.ys100.modulelib.net.SyncFileCallback;
import com.ys100.modulelib.utils.FileUtils;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelogintt.constact.IdentityContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class IdentityPresenter extends BasePresenter<IdentityContract.View> implements IdentityContract.Presenter {

    @Override
    public void setUserRole(String userRole) {
        // Because of subscribeOn, the map step runs on the io scheduler, keeping the network call
        // and the DataManager writes off the main thread; any exception thrown there, such as a
        // parse failure, reaches onError.
        Observable.just(userRole).map(new Function<String, CommonData>() {
            @Override
            public CommonData apply(String s) throws Exception {
                Map<String, String> map = new HashMap<>();
                map.put("identity", s);
                map.put("terminal", "android");
                map.put("_en_msg", HttpConfig.getEnMSg());
                // The query carries the identity, a fixed android terminal tag and the value from
                // HttpConfig.getEnMSg.
                CommonData cd = CommonPresenter.getCloudSpaceGETData(HttpConfig.getIdentityUrl(), map, false);
                if (cd.isSuccess()) {
                    // On success the raw JSON is kept in memory, parsed into a UserInfoBean and
                    // persisted, and the identity string is saved under the cloud_space_uuid key;
                    // a failed response writes nothing.
                    DataManager.getInstance().setUserJson(cd.getJson());
                    DataManager.getInstance().initUserInfoBean(new Gson().fromJson(cd.getData().toString(), UserInfoBean.class), false);
                    DataManager.getInstance().saveUserJson(cd.getJson());
                    DataManager.getInstance().saveUUid("cloud_space_uuid", s);
                }
                return cd;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResourceObserver<CommonData>() {
                    // Runs when subscription starts, on the calling thread and before the request
                    // begins, so the view shows loading at once.
                    @Override
                    protected void onStart() {
                        if (isViewAttached())
                            view.stateLoading();
                    }

                    @Override
                    public void onNext(CommonData commonData) {
                        if (isViewAttached()) {
                            // Three outcomes: success shows the main state, a re-login response
                            // sends the user to login, and anything else shows the server message.
                            if (commonData.isSuccess()) {
                                view.stateMain(true);
                            } else if (commonData.isReLogin()) {
                                view.toLogin();
                            } else {
                                view.loginFail(commonData.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            view.loginFail("切换身份失败,请重试");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void downLoadZip(String hprofData, String savePath, int position) {
        // The file name passed to getFile is derived from the hprofData string by
        // FileUtils.getFileName.
        HttpProxy.instance().getFile(hprofData, FileUtils.getFileName(hprofData), new SyncFileCallback(savePath) {
            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                LogUtils.e("onError-->" + response.message());
                if (isViewAttached()) {
                    view.loginFail("壳化包下载无资源");
                }
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                LogUtils.e("progress-->" + progress);
            }

            @Override
            public void onSuccess(Response<File> response) {
                LogUtils.e("code-->" + response.code() + "file--->" + response.body().getAbsolutePath());
                if (isViewAttached()) {
                    // position is handed back unchanged so the view can tell which download
                    // finished.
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
}
