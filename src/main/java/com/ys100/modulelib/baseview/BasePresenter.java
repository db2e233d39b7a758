/*
 * Holds the view between attachView and detachView. view is null after detach, so subclasses
 * should check isViewAttached before using it. Pages create subclasses by reflection, which needs
 * a public no-arg constructor.
 */
package com.ys100.modulelib.baseview;

/**
 * MVP Presenter 基类：view 在 attachView 与 detachView 之间可用。子类需有公开无参构造（由页面反射创建）
 */
public abstract class BasePresenter<V extends IBaseView> implements IBasePresenter<V> {
    protected V view;

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public boolean isViewAttached() {
        return view != null;
    }
}
