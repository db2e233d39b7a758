/*
 * Drives the login screen: it loads the merged cloud configuration, logs in by password or SMS
 * code, requests SMS codes and downloads zip files, reporting each outcome to the attached view.
 * The login and SMS flows are RxJava chains that run their blocking HTTP calls on the io scheduler
 * and deliver results on the Android main thread. Each chain first makes sure a merge config is
 * cached in the DataManager singleton, fetching and storing it if none is there, and only then
 * sends its own request. A successful login updates shared state: the HttpProxy token, the
 * DataManager user data and the stored identity entry.
 */
package com.ys100.modulelogintt.presenter;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.ys100.modulelib.Constants;
import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.baseview.BasePresenter;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.IdentityBean;
import com.ys100.modulelib.model.MergeConfigBean;
import com.ys100.modulelib.model.UserInfoBean;
import com.ys100.modulelib.net.CommonData;
import com.ys100.modulelib.net.CommonPresenter;
import com.ys100.modulelib.net.HttpProxy;
import com.ys100.modulelib.net.ICallback;
import com.ys100.modulelib.net.SyncFileCallback;
import com.ys100.modulelib.utils.EncryUtil;
import com.ys100.modulelib.utils.FileUtils;
import com.ys100.modulelib.utils.GsonHelper;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelogintt.constact.LoginContact;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every callback checks isViewAttached before touching the view, because requests finish
 * asynchronously and the view may already be detached by then.
 */
public class LoginPresenter extends BasePresenter<LoginContact.View> implements LoginContact.Presenter {
    @Override
    public void getMergeConfig(final boolean isLoading) {
        // Callback-based fetch of the merge config; isLoading only decides whether onStart shows
        // the loading state.
        Map<String, String> map = new HashMap<>();
        map.put("terminal", "android");
        //合并云配置信息
        HttpProxy.instance().get(HttpConfig.getMergeConfig(), map, new ICallback() {
            // This overload does nothing; all handling is in the String overload below.
            @Override
            public void onSuccess(CommonData data) {

            }

            @Override
            public void onStart() {
                if (isLoading && isViewAttached()) {
                    view.stateLoading();
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // Parses the raw response; a JSONException here or from getData is caught
                    // below and shown as a generic data error.
                    CommonData data = new CommonData(result);
                    if (data.isSuccess()) {
                        // Caches the parsed config under the merge-config key, so a later pswLogin
                        // or getSms call finds a config and skips its own fetch.
                        DataManager.getInstance().setParcelable(HttpConfig.getMargeConfigKey(), GsonHelper.toObject(data.getData().toString(), MergeConfigBean.class));
                        if (isViewAttached()) {
                            view.onGetMergeConfigSuccess();
                        }
                    } else {
                        if (isViewAttached()) {
                            view.onFailed(data.getMsg());
                        }
                    }

                } catch (JSONException e) {
                    if (isViewAttached()) {
                        view.onFailed("数据获取异常,请稍后再试");
                    }
                }
            }

            // A thrown failure and an error string both show the same network message.
            @Override
            public void onFail(Throwable e) {
                if (isViewAttached()) {
                    view.onFailed("网络异常，请检测网络");
                }
            }

            @Override
            public void onError(String error) {
                if (isViewAttached()) {
                    view.onFailed("网络异常，请检测网络");
                }
            }

            @Override
            public void onFinish() {

            }

        });
    }

    //loginWay true 密码登录 false短信登录
    @Override
    public void pswLogin(final boolean loginWay) {
        //查询合并配置
        Observable.just("").map(new Function<String, Boolean>() {
            // Runs on the io thread because of subscribeOn below. It fetches and caches the merge
            // config only when none is present. A failed response is thrown as an Exception
            // carrying the server message, which ends the chain in onError. The returned Boolean
            // is not read by the next step; it only orders the two calls.
            @Override
            public Boolean apply(String s) throws Exception {
                if (DataManager.getInstance().getMergeConfigBean() == null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("terminal", "android");
                    CommonData data = CommonPresenter.getCloudSpaceGETData(HttpConfig.getMergeConfig(), map, false);
                    if (!data.isSuccess()) {
                        throw new Exception(data.getMsg());
                    }
                    DataManager.getInstance().setParcelable(HttpConfig.getMargeConfigKey(), GsonHelper.toObject(data.getData().toString(), MergeConfigBean.class));
                }
                return true;
            }
        }).map(new Function<Boolean, CommonData>() {
            @Override
            public CommonData apply(Boolean b) throws Exception {
                Map<String, String> map = new HashMap<>();
                map.put("terminal", "android");
                // Password login sends username and password, with the password base64-encoded by
                // EncryUtil and then URI-encoded. SMS login sends the phone and puts the typed
                // code under both sms_code and code.
                if (loginWay) {
                    //密码登录
                    map.put("username", view.getPhoneNumber());
                    map.put("password", Uri.encode(EncryUtil.base64Encode(view.getPwdOrSms().getBytes())));
                } else {
                    //验证码登录
                    map.put("phone", view.getPhoneNumber());
                    map.put("sms_code", view.getPwdOrSms());
                    map.put("code", view.getPwdOrSms());
                }
                // The endpoint depends on loginWay, so the parameter set above must match the
                // chosen endpoint.
                return CommonPresenter.getCloudSpaceGETData(HttpConfig.getFusionLoginCloudSpace(loginWay), map, false);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResourceObserver<CommonData>() {
                    @Override
                    protected void onStart() {
                        // Calls super.onStart first, then shows loading before the io work begins.
                        super.onStart();
                        if (isViewAttached()) {
                            view.stateLoading();
                        }
                    }

                    @Override
                    public void onNext(CommonData data) {
                        if (isViewAttached()) {
                            JSONObject jsonObject = data.getData();
                            // A response without a data object fails with the server message,
                            // whatever its success flag says.
                            if (jsonObject == null) {
                                view.onFailed(data.getMsg());
                                return;
                            }
                            //需要重置密码
                            if (data.isResetPassword()) {
                                try {
                                    String username = jsonObject.getString("username");
                                    view.reSetPassWord(username, view.getPwdOrSms());
                                } catch (Exception e) {
                                    view.onFailed("需要重置密码解析数据失败");
                                }
                                return;
                            }
                            //有身份的情况
                            if (jsonObject.has("user_identitys")) {
                                IdentityBean bean = GsonHelper.toObject(data.getData().toString(), IdentityBean.class);
                                // A null bean, a missing list or an empty list all count as
                                // failure.
                                if (bean == null || bean.getUser_identitys() == null || bean.getUser_identitys().size() <= 0) {
                                    view.onFailed(data.getMsg());
                                } else {
                                    // A bean that needs a password update goes to reset with its
                                    // default_password, and no token is set.
                                    if (bean.isUpdatePassword()) {
                                        view.reSetPassWord(bean.getUsername(), bean.getDefault_password());
                                        return;
                                    }
                                    // Sets the token and keeps the raw identity JSON so the next
                                    // screen can read it; login is not complete until the view
                                    // handles onIdentitySelect.
                                    HttpProxy.instance().setToken(bean.getToken());
                                    DataManager.getInstance().setStringValue(Constants.identityKey(), data.getData().toString());
                                    view.onIdentitySelect(bean);
                                }
                            } else {
                                if (data.isSuccess()) {
                                    // Plain user login: the response is decoded directly into
                                    // UserInfoBean.
                                    UserInfoBean bean = new Gson().fromJson(data.getData().toString(), UserInfoBean.class);
                                    if (bean == null) {
                                        view.onFailed(data.getMsg());
                                        return;
                                    }
                                    if (bean.isUpdatePassword()) {
                                        view.reSetPassWord(bean.getUsername(), bean.getDefault_password());
                                        return;
                                    }
                                    // The user bean and JSON are stored and the token is set
                                    // before onLoginSuccess, so the next screen can read them at
                                    // once.
                                    DataManager.getInstance().initUserInfoBean(bean);
                                    DataManager.getInstance().saveUserJson(data.getData().toString());
                                    DataManager.getInstance().setUserJson(data.getData().toString());
                                    HttpProxy.instance().setToken(bean.getToken());
                                    // Overwrites any identity JSON left by an earlier identity
                                    // login.
                                    DataManager.getInstance().setStringValue(Constants.identityKey(), "");
                                    view.onLoginSuccess();

                                } else {
                                    view.onFailed(data.getMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            String msg = e.getMessage();
                            // An empty message, one longer than 15 characters or "timeout" in any
                            // case shows the fixed timeout text. For example, a 20-character
                            // exception message is replaced by that text, while a 4-character
                            // server message thrown from the config step is shown as it is.
                            if (TextUtils.isEmpty(msg) || msg.length() > 15 || msg.equalsIgnoreCase("timeout")) {
                                view.onFailed("登录超时，请稍后重试");
                                return;
                            }
                            view.onFailed(msg);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getSms() {
        //查询合并配置
        Observable.just("").map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String s) throws Exception {
                // Same cache-or-fetch step as in pswLogin, except that this one calls
                // getCloudSpaceData rather than getCloudSpaceGETData.
                if (DataManager.getInstance().getMergeConfigBean() == null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("terminal", "android");
                    CommonData data = CommonPresenter.getCloudSpaceData(HttpConfig.getMergeConfig(), map, false);
                    if (!data.isSuccess()) {
                        throw new Exception(data.getMsg());
                    }
                    DataManager.getInstance().setParcelable(HttpConfig.getMargeConfigKey(), GsonHelper.toObject(data.getData().toString(), MergeConfigBean.class));
                }
                return true;
            }
        }).map(new Function<Boolean, CommonData>() {
            @Override
            public CommonData apply(Boolean b) throws Exception {
                Map<String, String> map = new HashMap<>();
                map.put("terminal", "android");
                map.put("phone", view.getPhoneNumber());
                // Only terminal and phone are sent; the view is told of success only when the
                // response's success flag is set.
                return CommonPresenter.getCloudSpaceGETData(HttpConfig.sendSmsCode(), map, false);

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResourceObserver<CommonData>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        if (isViewAttached()) {
                            view.stateLoading();
                        }
                    }

                    @Override
                    public void onNext(CommonData data) {
                        if (isViewAttached()) {
                            if (data.isSuccess()) {
                                view.onGetSmsSuccess();
                            } else {
                                view.onFailed(data.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            // Every error, including a thrown config failure message, is shown as
                            // the same SMS timeout text.
                            view.onFailed("获取验证码超时，请稍后重试");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void downLoadZip(String url, String savePath, int position) {

        // The file is saved under savePath with a name taken from the URL by
        // FileUtils.getFileName. The position is passed back in downSuccess so the view can tell
        // which item finished.
        HttpProxy.instance().getFile(url, FileUtils.getFileName(url), new SyncFileCallback(savePath) {
            @Override
            public void onError(Response<File> response) {
                // Lets SyncFileCallback run its own error handling before logging and telling the
                // view.
                super.onError(response);
                LogUtils.e("onError-->" + response.message());
                if (isViewAttached()) {
                    view.onFailed("壳化包下载无资源");
                }
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                LogUtils.e("progress-->" + progress);
            }

            @Override
            public void onSuccess(Response<File> response) {
                // Logs the HTTP code and saved path, then reports this download's position to the
                // view.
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
}
