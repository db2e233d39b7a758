/*
 * Drives the phone-based password recovery screen: one flow asks the server to send an SMS code to
 * the phone the view holds, and the other submits phone, code and new password to reset the
 * password. Each flow starts from a single Observable.just item and does its blocking HTTP work in
 * map steps on the io scheduler. It then delivers one CommonData to an observer on the main
 * thread. Every callback checks isViewAttached before it touches the inherited view, so a result
 * that arrives after the screen detaches is dropped.
 */
package com.ys100.modulepage.me.presenter;

import android.net.Uri;

import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.baseview.BasePresenter;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.MergeConfigBean;
import com.ys100.modulelib.net.CommonData;
import com.ys100.modulelib.net.CommonPresenter;
import com.ys100.modulelib.utils.EncryUtil;
import com.ys100.modulelib.utils.GsonHelper;
import com.ys100.modulepage.me.contract.RecoverContact;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class RecoverByPhonePresenter extends BasePresenter<RecoverContact.View> implements RecoverContact.RecoverPresenter{
    @Override
    public void resetPassWord() {
        // The empty string only starts the chain; subscribeOn(io) makes the map step run on a
        // background thread, including the view getters and the network call.
        Observable.just("")
                .map(s -> {
                    Map<String, String> params = new HashMap<>();
                    params.put("terminal", "android");
                    params.put("phone", view.getPhone());
                    params.put("sms_code", view.getSms());
                    // The password bytes go through EncryUtil.base64Encode, and Uri.encode then
                    // percent-escapes any character outside its unreserved set, for example '/'
                    // becomes %2F.
                    params.put("password", Uri.encode(EncryUtil.base64Encode(view.getPassWord().getBytes())));

                    return CommonPresenter.getCloudSpaceGETData(HttpConfig.alterPwdByMobileCode(), params, false);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResourceObserver<CommonData>() {
                    @Override
                    protected void onStart() {
                        // onStart runs when subscribe is called, on the calling thread and before
                        // any background work, so the loading state shows at once.
                        super.onStart();
                        if (isViewAttached()) {
                            view.stateLoading();
                        }
                    }

                    @Override
                    public void onNext(CommonData commonData) {
                        if (isViewAttached()) {
                            // Server-side outcomes arrive here, not in onError: success, a
                            // re-login demand that sends the user to login, or any other failure
                            // shown with the server's message.
                            if (commonData.isSuccess()) {
                                view.onSuccess();
                            } else if (commonData.isReLogin()) {
                                view.gotoLogin();
                            } else {
                                view.onFailed(commonData.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Exceptions from the map step or the HTTP call end up here with their own
                        // message.
                        if (isViewAttached()) {
                            view.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void getSms() {
        Observable.just("")
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String s) throws Exception {
                        // The config fetch runs only when DataManager holds no merge config bean;
                        // otherwise this step passes straight through.
                        if (DataManager.getInstance().getMergeConfigBean() == null) {
                            Map<String, String> params = new HashMap<>();
                            params.put("terminal", "android");
                            CommonData commonData = CommonPresenter.getCloudSpaceData(HttpConfig.getMergeConfig(), params, false);
                            if (commonData.isSuccess()) {
                                // Parses the response data string into a MergeConfigBean with Gson
                                // and stores it under the key from HttpConfig.getMargeConfigKey().
                                DataManager.getInstance().setParcelable(HttpConfig.getMargeConfigKey(),
                                        GsonHelper.toObject(commonData.getData().toString(), MergeConfigBean.class));
                            } else {
                                // Throwing skips the send-code step; RxJava routes the exception
                                // to onError, which shows the server's message.
                                throw new Exception(commonData.getMsg());
                            }
                        }
                        return true;
                    }
                })
                .map(new Function<Boolean, CommonData>() {
                    @Override
                    public CommonData apply(Boolean aBoolean) throws Exception {
                        // The boolean from the first step is ignored; reaching this step only
                        // means the config step did not throw.
                        Map<String, String> params = new HashMap<>();
                        params.put("terminal", "android");
                        params.put("phone", view.getPhone());
                        CommonData data = CommonPresenter.getCloudSpaceGETData(HttpConfig.sendSmsCode(), params, false);
                        return data;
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
                    public void onNext(CommonData commonData) {
                        if (isViewAttached()) {
                            // Unlike the reset flow there is no re-login branch, so a re-login
                            // reply is shown as an ordinary failure message.
                            if (commonData.isSuccess()) {
                                view.onGetSmsSuccess();
                            } else {
                                view.onFailed(commonData.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            view.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
