/*
 * Sends a change-password request built from the attached view's values and reports the outcome
 * back to it. The parameters are assembled and the request made on an I/O thread, and the result
 * is delivered on the main thread. Success goes to stateMain, while a failed response or a thrown
 * error goes to onFailed.
 */
package com.ys100.modulelogintt.changepassword.presenterImpl;

import android.net.Uri;

import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.baseview.BasePresenter;
import com.ys100.modulelib.net.CommonData;
import com.ys100.modulelib.net.CommonPresenter;
import com.ys100.modulelib.utils.EncryUtil;
import com.ys100.modulelogintt.changepassword.contract.ChangePassWordContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class PassWordPresenterImpl extends BasePresenter<ChangePassWordContract.View> implements ChangePassWordContract.PassWordPresenter {

    @Override
    public void changePassWord() {
        // The empty string only starts the chain, so the blocking request inside map runs on the
        // io scheduler set by subscribeOn.
        Observable.just("")
                .map(new Function<String, CommonData>() {

                    @Override
                    public CommonData apply(String s) throws Exception {
                        Map<String, String> entityMap = new HashMap<>();
                        entityMap.put("terminal", "android");
                        entityMap.put("username",view.onAccountCode());
                        // Passwords are Base64-encoded from their default-charset bytes and then
                        // URI-encoded, because Base64 output can contain '+', '/' and '=', which
                        // have special meaning in a URL. A null old password from the view throws
                        // here, and the error arrives in onError.
                        entityMap.put("old_pwd", Uri.encode(EncryUtil.base64Encode(view.oldPwd().getBytes())));
                        entityMap.put("new_pwd",Uri.encode(EncryUtil.base64Encode(view.onPwd().getBytes())));
                        CommonData data = CommonPresenter.getCloudSpaceGETData(HttpConfig.alterNewPwdByOldPwd(), entityMap, false);
                        return data;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResourceObserver<CommonData>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // Every callback checks isViewAttached because the request can finish
                        // after the screen has gone.
                        if (isViewAttached()){
                            view.stateLoading();
                        }
                    }

                    @Override
                    public void onNext(CommonData data) {
                        if (isViewAttached()){
                            if (data.isSuccess()){
                                view.stateMain(data.isSuccess());
                            }else {
                                view.onFailed(data.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()){
                            // The exception message may be null, in which case onFailed receives
                            // null.
                            view.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
