/*
 * Callbacks a view exposes so its presenter can report errors and show or hide loading.
 */
package com.ys100.ysonlinepreview.base;

public interface IYsBaseView {
    /*************************显示数据相关、提示错误、显示进度条、进度条隐藏************************/

    //错误提示
    void onError(String msg);

    //显示加载框
    void onShowLoading();

    //隐藏加载框
    void hideLoading();

}
