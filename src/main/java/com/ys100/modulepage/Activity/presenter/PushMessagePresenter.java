/*
 * Loads one push message for a PushMessageContract view. onLoadPushMessage builds a uuid and type
 * form, fetches it through CommonPresenter on an IO thread and delivers the result on the main
 * thread. Every callback first checks isViewAttached, so results that arrive after the view
 * detaches are dropped. Success data is parsed into a PushReqBean, and a re-login reply is routed
 * separately from ordinary errors.
 */
package com.ys100.modulepage.Activity.presenter;

import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.baseview.BasePresenter;
import com.ys100.modulelib.model.PushReqBean;
import com.ys100.modulelib.net.CommonData;
import com.ys100.modulelib.net.CommonPresenter;
import com.ys100.modulelib.utils.GsonHelper;
import com.ys100.modulepage.Activity.contract.PushMessageContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class PushMessagePresenter extends BasePresenter<PushMessageContract.View> implements PushMessageContract.Presenter {
    /**
     * 获取推送消息
     *
     * @param id 推送消息Id
     */
    @Override
    public void onLoadPushMessage(String id, String type) {
        // The empty string only starts the chain. Because subscribeOn acts on everything upstream,
        // the request inside map still runs on the IO scheduler even though map comes first.
        Observable.just("")
                .map(s -> {
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("uuid", id);
                    hashMap.put("type", type);
                    return CommonPresenter.getCloudSpaceData(HttpConfig.getMessageInfo(), hashMap, true);
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResourceObserver<CommonData>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        if (isViewAttached()) {
                            // onStart runs on the subscribing thread when subscribe is called,
                            // before the IO work is scheduled, so the loading state appears before
                            // any result.
                            view.stateLoading();
                        }

                    }

                    @Override
                    public void onNext(CommonData data) {
                        if (isViewAttached()) {
                            // The checks run in a fixed order: isSuccess wins, then isReLogin, and
                            // anything else is shown as an error with the server message.
                            if (data.isSuccess()) {
                                //成功
                                //解析数据
                                try {
                                    // A parse failure, or a null data object failing on toString,
                                    // is caught here and becomes a fixed parse-error message
                                    // instead of reaching onError.
                                    PushReqBean responseBean = GsonHelper.toObject(data.getData().toString(), PushReqBean.class);
                                    view.onSuccess(responseBean);
                                } catch (Exception e) {
                                    view.onError("数据解析失败");
                                }
                            } else if (data.isReLogin()) {
                                view.onReLogin();
                            } else {
                                view.onError(data.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            // Exceptions from the request inside map arrive here carrying their
                            // own message, which can be null.
                            view.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
