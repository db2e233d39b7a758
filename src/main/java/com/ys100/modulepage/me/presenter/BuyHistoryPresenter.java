/*
 * Loads one page of purchase history: loadPageData asks the view for the page number, posts a
 * fixed-size request, and maps the reply onto view calls for loading, success, login redirect or
 * failure. Every callback first checks that the view is still attached, so a reply arriving after
 * detach is dropped.
 */
package com.ys100.modulepage.me.presenter;

import android.text.TextUtils;

import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.baseview.BasePresenter;
import com.ys100.modulelib.net.HttpProxy;
import com.ys100.modulelib.net.ISimpleCallback;
import com.ys100.modulelib.utils.GsonHelper;
import com.ys100.modulepage.me.contract.BuyHistoryContract;
import com.ys100.modulepage.me.entity.BuyHistoryListBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件描述：购买记录获取List的Presenter
 */
public class BuyHistoryPresenter extends BasePresenter<BuyHistoryContract.View> implements BuyHistoryContract.Presenter {

    @Override
    public void loadPageData() {

        Map<String, String> params = new HashMap<>();
        // The page number is read from the view on each call; the page size is fixed at 10.
        params.put("page", String.valueOf(view.getPage()));
        params.put("limit", "10");
        params.put("terminal", "android");

        HttpProxy.instance().post(HttpConfig.getOrderList(), params,  new ISimpleCallback() {
            @Override
            public void onStart() {
                if (isViewAttached()) {
                    view.stateLoading();
                }
            }

            @Override
            public void onSuccess(String response) {
                if (isViewAttached()) {
                    if (!TextUtils.isEmpty(response)) {
                        // Checked as raw text before parsing, so a login-required reply routes to
                        // the login screen even if it would not parse into BuyHistoryListBean.
                        if (response.contains("Please login first")) {
                            view.gotoLogin();
                            return;
                        }
                        BuyHistoryListBean data = GsonHelper.toObject(response, BuyHistoryListBean.class);
                        // Three outcomes after parsing: success hands the bean to the view, a
                        // re-login flag sends the user to login, and anything else counts as
                        // failure.
                        if (data.isSuccess()) {
                            view.onSuccess(data);
                        } else if (data.isReLogin()) {
                            view.gotoLogin();
                        } else {
                            view.onFailed();
                        }

                    } else {
                        view.onFailed();
                    }
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFail(Throwable e) {
                if (isViewAttached()) {
                    view.onFailed();
                }
            }

            @Override
            public void onError(String message) {
                if (isViewAttached()) {
                    view.onFailed();
                }
            }
        });

    }
}
