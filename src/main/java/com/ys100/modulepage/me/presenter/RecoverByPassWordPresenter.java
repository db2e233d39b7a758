/*
 * Changes the user's password using the old and new passwords the view supplies, sent as a GET
 * request to the change-password endpoint on an IO thread, with the outcome mapped to success,
 * re-login or a failure message on the main thread.
 */
package com.ys100.modulepage.me.presenter;

import android.net.Uri;

import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.baseview.BasePresenter;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.net.CommonData;
import com.ys100.modulelib.net.CommonPresenter;
import com.ys100.modulelib.utils.EncryUtil;
import com.ys100.modulepage.me.contract.RecoverPswContact;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class RecoverByPassWordPresenter extends BasePresenter<RecoverPswContact.View> implements RecoverPswContact.RecoverPwdPresenter {
    @Override
    public void resetPassword() {
        // The empty string only starts the chain; the view's passwords are read inside the map,
        // when the chain runs on the IO thread.
        Observable.just("")
                .map(s -> {
                    Map<String, String> map = new HashMap<>();
                    map.put("terminal", "android");
                    map.put("username", DataManager.getInstance().getUserInfoBean().getUsername());
                    // Each password is Base64-encoded and then URI-encoded, so Base64 characters
                    // such as "+", "/" and "=" become percent escapes and survive in the query
                    // string.
                    map.put("new_pwd", Uri.encode(EncryUtil.base64Encode(view.getNewPwd().getBytes())));
                    map.put("old_pwd", Uri.encode(EncryUtil.base64Encode(view.getOldPwd().getBytes())));
                    // The request runs synchronously here and its CommonData result goes to
                    // onNext.
                    return CommonPresenter.getCloudSpaceGETData(HttpConfig.alterNewPwdByOldPwd(), map, true);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResourceObserver<CommonData>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        if (isViewAttached())
                            view.stateLoading();
                    }

                    @Override
                    public void onNext(CommonData res) {
                        if (!isViewAttached()) return;
                        // Success is checked before re-login, and any other response shows the
                        // server's message.
                        if (res.isSuccess())
                            view.onSuccess();
                        else if (res.isReLogin()) {
                            view.gotoLogin();
                        } else
                            view.onFailed(res.getMsg());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors before a response, such as a network failure, always show the
                        // same retry message.
                        if (isViewAttached())
                            view.onFailed("密码修改失败，请重试");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
