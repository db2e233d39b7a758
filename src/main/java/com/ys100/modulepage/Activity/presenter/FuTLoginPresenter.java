/*
 * Runs three network jobs for a CommonContract view: fetching a web URL, logging in and
 * downloading a zip. queryWebUrl and login each post synchronously on an IO thread and map the
 * reply to a result object. They then switch to the main thread to call back the view. downLoadZip
 * instead relies on file callbacks driven by HttpProxy. The Context given to init is stored in a
 * private field that nothing in this class reads. All three jobs call the view inherited from
 * BasePresenter directly, so a view must be attached before a call and while its results arrive.
 */
package com.ys100.modulepage.Activity.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.lzy.okgo.model.Progress;
import com.ys100.modulelib.baseview.BasePresenter;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.UserInfoBean;
import com.ys100.modulelib.net.CommonData;
import com.ys100.modulelib.net.HttpProxy;
import com.ys100.modulelib.net.SyncFileCallback;
import com.ys100.modulelib.utils.FileUtils;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulepage.Activity.contract.CommonContract;
import com.ys100.modulepage.bean.UrlBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FuTLoginPresenter extends BasePresenter<CommonContract.View> implements CommonContract.CommonPresenter {

    public static final int NETWORK_OK = 200;
    /**
     * Both queryWebUrl and login treat a reply code equal to this value, 1, as success.
     */
    public static final int ERROR_OK = 1;
    private Context mContext;

    @Override
    public void init(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Posts to the URL passed in as type with an empty form map and parses the body as a UrlBean.
     * Code 1 sends data.url to onSuccess, and any other code sends the server message to onError.
     */
    public void queryWebUrl(String type) {
        Observable.just(type)
                .subscribeOn(Schedulers.io())
                .map(s -> {
                    //同步请求网络
                    Response response = HttpProxy.instance().postSync(s, new HashMap<>());

                    UrlBean data;
                    // A null body yields a local UrlBean with code 2, so the observer takes the
                    // error branch instead of Gson parsing nothing.
                    if (response.body() != null) {
                        data = new Gson().fromJson(response.body().string(), UrlBean.class);
                    } else {
                        data = new UrlBean(2, "获取数据失败");
                    }
                    return data;

                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResourceObserver<UrlBean>() {
                    @Override
                    public void onNext(UrlBean responseBody) {
                        if (responseBody.getCode() == ERROR_OK) {
                            view.onSuccess(responseBody.getData().getUrl());
                        } else {
                            view.onError(responseBody.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception thrown inside map, such as an IO failure or a Gson parse
                        // error, ends here with a fixed network-failure message.
                        view.onError("网络连接失败,请稍后重试");

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Posts to the URL passed in as key. Code 1 stores the user data in DataManager and reports
     * success. Other codes either start the identity flow or report an error.
     */
    public void login(String key) {
        Observable.just(key)
                .subscribeOn(Schedulers.io())
                .map(s -> {
                    //同步请求网络
                    Response response = HttpProxy.instance().postSync(s, new HashMap<>());

                    CommonData data;
                    if (response.body() != null) {
                        data = new CommonData(response.body().string());
                    } else {
                        data = new CommonData(2, "获取数据失败");
                    }
                    return data;

                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResourceObserver<CommonData>() {
                    @Override
                    public void onNext(CommonData responseBody) {
                        if (responseBody.getCode() == ERROR_OK) {
                            // The three DataManager writes finish before loginSuccess fires, so
                            // the view already sees the stored user JSON and the initialised
                            // UserInfoBean.
                            DataManager.getInstance().setUserJson(responseBody.getJson());
                            UserInfoBean bean = new Gson().fromJson(responseBody.getData().toString(), UserInfoBean.class);
                            DataManager.getInstance().initUserInfoBean(bean);
                            DataManager.getInstance().saveUserJson(responseBody.getData().toString());
                            view.loginSuccess();
                        } else {
                            JSONObject object = responseBody.getData();
                            // A non-success reply whose data contains user_identitys is not
                            // treated as an error. Its token is installed on HttpProxy first, and
                            // then the whole data object goes to toIdentity.
                            if (object.has("user_identitys")) {
                                try {
                                    HttpProxy.instance().setToken(object.getString("token"));
                                    view.toIdentity(object);
                                } catch (JSONException e) {

                                }

                            } else {
                                view.onError(responseBody.getMsg());
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parse exceptions raised inside map report a fixed
                        // login-failure message.
                        view.onError("登录失败");

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Downloads url into rootpath under the file name that FileUtils derives from the url. type
     * plays no part in the request and is only passed back through downSuccess, which lets the
     * caller tell downloads apart.
     */
    public void downLoadZip(String url, String rootpath, int type) {
        HttpProxy.instance().getFile(url, FileUtils.getFileName(url), new SyncFileCallback(rootpath) {
            @Override
            public void onError(com.lzy.okgo.model.Response<File> response) {
                super.onError(response);
                LogUtils.e("onError-->" + response.message());
                // The base callback handles the error first, and then the response message is
                // logged and forwarded to the view.
                view.onError(response.message());
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                LogUtils.e("progress-->" + progress);


            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                // This override does not call super, so only the log line and downSuccess run on
                // success.
                LogUtils.e("code-->" + response.code() + "file--->" + response.body().getAbsolutePath());
                view.downSuccess(type);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                LogUtils.e("onFinish-->");

            }
        });
    }
}
