/*
 * Changes the user's nickname: editName wraps the name in an RxJava chain that builds the request
 * and calls CommonPresenter.getCloudSpaceGETData on an IO thread, then delivers the CommonData
 * result to the view on the Android main thread.
 */
package com.ys100.modulepage.me.presenter;

import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.baseview.BasePresenter;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.net.CommonData;
import com.ys100.modulelib.net.CommonPresenter;
import com.ys100.modulepage.me.contract.EditNameContact;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件描述：修改昵称的逻辑层
 */
public class EditNamePresenter extends BasePresenter<EditNameContact.View> implements EditNameContact.EditPresenter{

    @Override
    public void editName(String name) {
        // The request runs inside map, so it blocks the thread chosen by subscribeOn, here
        // Schedulers.io(); any exception it throws, or a null result, which RxJava 2 rejects in
        // map, arrives in onError instead of onNext.
        Observable.just(name).map(new Function<String, CommonData>() {
            @Override
            public CommonData apply(String name) throws Exception {
                Map<String, String> params = new HashMap<>();
                params.put("terminal", "android");
                // The username is taken from the user bean held by DataManager, so a user must be
                // loaded before editName is called.
                params.put("username", DataManager.getInstance().getUserInfoBean().getUsername());
                params.put("nickname", name);
                return CommonPresenter
                        .getCloudSpaceGETData(HttpConfig.alterUserNickname(), params, true);
            }
        }).subscribeOn(Schedulers.io())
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
                if (!isViewAttached()) {
                    return;
                }
                if (data.isSuccess()) {
                    view.onSuccess();
                } else {
                    // A non-success reply goes to the login screen when the server flags re-login;
                    // otherwise the server's message is shown.
                    if (data.isReLogin()) {
                        view.gotoLogin();
                    } else {
                        view.onFailed(data.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isViewAttached()) {
                    view.onFailed("修改昵称失败，请重试");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
