/*
 * A contract for presenters that bind to and unbind from an IYsBaseView.
 */
package com.ys100.ysonlinepreview.base;

public interface IYsBasePresenter<V extends IYsBaseView>{
    //绑定view
    void attachView(V view);
    //解除绑定
    void detachView();

    boolean isViewAttached();
}
