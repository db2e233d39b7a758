/*
 * Presenter contract: attach a view, detach it, and ask whether a view is attached.
 */
package com.ys100.modulelib.baseview;

/**
 * MVP Presenter
 */
public interface IBasePresenter<V extends IBaseView> {
    void attachView(V view);

    void detachView();

    boolean isViewAttached();
}
