/*
 * Sends a scanned QR value to the server and routes the answer to the scan view. The request is
 * built and run on the io scheduler, and the results are delivered on the main thread. Each
 * callback checks that the view is still attached before it touches the view.
 */
package com.ys100.modulescan;

import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.baseview.BasePresenter;
import com.ys100.modulelib.net.CommonData;
import com.ys100.modulelib.net.CommonPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class QrCodePresenter extends BasePresenter<QrCodeContract.View> implements QrCodeContract.Presenter {

    @Override
    public void scanCode(String qrCode) {
        // The emitted item is ignored; it only starts the chain so that the blocking GET inside
        // map runs on the io thread. The parameters are the view's account code, a fixed "android"
        // terminal and the scanned value.
        Observable.just("").map(s -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("accountCode", view.getAccountCode());
            params.put("terminal", "android");
            params.put("qrCodeValue", qrCode);
            return CommonPresenter.getCloudSpaceGETData(HttpConfig.scanCodeUrl(), params, false);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResourceObserver<CommonData>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // Runs at subscription, before the request is sent, so the view shows its
                        // loading state first.
                        if (isViewAttached()) view.stateLoading();
                    }

                    @Override
                    public void onComplete() {}

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            // Exceptions thrown inside map, such as network failures, end up here,
                            // and their message becomes the failure text.
                            view.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(CommonData commonData) {
                        if (isViewAttached()) {
                            try {
                                // A success answer passes its "scancode_uri" field to onSuccess, a
                                // re-login flag sends the user to login, and any other answer
                                // shows the server message; an exception while reading the
                                // response also goes to onFailed.
                                if (commonData.isSuccess()) {
                                    view.onSuccess(commonData.getData().getString("scancode_uri"));
                                } else {
                                    if (commonData.isReLogin()) {
                                        view.gotoLogin();
                                    } else {
                                        view.onFailed(commonData.getMsg());
                                    }
                                }
                            } catch (Exception e) {
                                view.onFailed(e.getMessage());
                            }
                        }
                    }
                });
    }
}
