package com.ys100.ysonlinepreview.base;

/**
 * Presenter base: holds the view between attachView and detachView.
 */
public abstract class BaseYsPresenter<V extends IYsBaseView> implements IYsBasePresenter<V> {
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
