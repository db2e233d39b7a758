/*
 * Fulfils the online contract with an empty onLineLoadData, so calling it changes nothing.
 */
package com.ys100.ysonlinepreview.presenter;

import com.ys100.ysonlinepreview.base.BaseYsPresenter;
import com.ys100.ysonlinepreview.contract.YsOnlineContract;

/**
 * 在线预览 presenter：预览数据都由 H5 事件送来，这里没有要加载的数据
 */
public class YsOnLinePrePresenter extends BaseYsPresenter<YsOnlineContract.View> implements YsOnlineContract.OnLinePresenter {
    @Override
    public void onLineLoadData() {
    }
}
