/*
 * Base fragment for MVP pages. onCreateView inflates getLayoutId, and onViewCreated prepares the
 * status bar helper and the presenter before calling initView and then initData with the fragment
 * arguments, which may be null. The presenter is detached in onDestroyView, so it follows the
 * view's lifetime: each time the view is recreated, a new presenter is built.
 */
package com.ys100.modulelib.baseview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;

/**
 * MVP Fragment 基类：Presenter（按泛型参数创建并绑定）与状态栏在 initView 前就绪，然后 initView、initData(参数)
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements IBaseView {
    protected P presenter;
    protected ImmersionBar mImmersionBar;

    protected abstract int getLayoutId();

    protected void initView(View view) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImmersionBar = ImmersionBar.with(this);
        presenter = PresenterFactory.create(getClass());
        if (presenter != null) {
            presenter.attachView(this);
        }
        initView(view);
        initData(getArguments());
    }

    /**
     * The state callbacks do nothing by default; subclasses override them.
     */
    @Override
    public void stateLoading() {
    }

    @Override
    public void stateMain(boolean isSuccess) {
    }

    @Override
    public void stateError() {
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroyView();
    }
}
