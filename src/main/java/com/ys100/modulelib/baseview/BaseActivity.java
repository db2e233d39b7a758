/*
 * Base activity for MVP screens. onCreate sets the layout, registers the activity with ActManager
 * and configures the status bar. It then builds the presenter from the subclass's generic
 * argument, attaches itself to it, and calls initView, initEvent and initDate in that order. The
 * IBaseView callbacks show a shared wait dialog while loading and hide it on either finish state;
 * onDestroy hides the dialog, detaches the presenter and unregisters the activity. The static
 * onToLogin clears login state and opens a login screen looked up by name.
 */
package com.ys100.modulelib.baseview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.ys100.modulelib.AppStatusManager;
import com.ys100.modulelib.AppStatus;
import com.ys100.modulelib.dialog.WaitProgressDialog;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.net.HttpProxy;
import com.ys100.modulelib.utils.ActManager;
import com.ys100.modulelib.utils.ClsUtil;
import com.ys100.modulelib.utils.RunningActivityManager;
import com.ys100.modulesuperwebview.EventManager.DispatchEvent;
import com.ys100.modulesuperwebview.MySuperWebViewManager;

/**
 * MVP 页面基类：布局、状态栏、Presenter（按泛型参数创建并绑定），然后 initView、initEvent、initDate
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements IBaseView {
    protected P presenter;
    protected ImmersionBar immersionBar;
    private WaitProgressDialog progressDialog;

    protected abstract int getResId();

    protected abstract void initView();

    protected abstract void initEvent();

    protected abstract void initDate();

    /** 状态栏是否使用深色字体 */
    public boolean isStatsBarDark() {
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that initView, called later, can find its views.
        setContentView(getResId());
        ActManager.instance().pushActivity(this);
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(isStatsBarDark());
        // PresenterFactory searches the class chain. A page with no BasePresenter type argument
        // gets null, and a presenter class without a public no-arg constructor makes this line
        // throw IllegalStateException.
        presenter = PresenterFactory.create(getClass());
        if (presenter != null) {
            presenter.attachView(this);
        }
        initView();
        initEvent();
        initDate();
    }

    public void showProgress(@StringRes int resId) {
        if (progressDialog == null) {
            progressDialog = new WaitProgressDialog();
        }
        // The dialog is created once and reused, and the isShow check keeps repeated loading calls
        // from stacking dialogs. A resId of 0, as stateLoading passes, shows an empty message.
        if (!progressDialog.isShow()) {
            progressDialog.show(this, resId != 0 ? getString(resId) : "", true);
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShow()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void stateLoading() {
        showProgress(0);
    }

    /**
     * Success and failure both only hide the dialog; subclasses override this to react to the
     * outcome.
     */
    @Override
    public void stateMain(boolean isSuccess) {
        hideProgress();
    }

    @Override
    public void stateError() {
        hideProgress();
    }

    /** 登录失效：退出登录并回到登录页 */
    public void onToLogin() {
        onToLogin(this);
    }

    /**
     * Stored login data and the token are cleared first. The login screen opens only if a class is
     * registered under "LoginActivity" and activity is non-null, but the cleanup that follows runs
     * either way: event observers, web views, then running activities.
     */
    public static void onToLogin(Activity activity) {
        DataManager.getInstance().toLogin();
        HttpProxy.instance().setToken(null);
        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_NORMAL);
        Class<?> login = ClsUtil.getInstance().getClsMap().get("LoginActivity");
        if (activity != null && login != null) {
            ActManager.instance().forwardActivity(activity, new Intent(activity, login));
        }
        DispatchEvent.getINSTANCE().observable.clearEventObserver();
        MySuperWebViewManager.getINSTANCE().clearSuperWeb();
        RunningActivityManager.getInstance().finishAllActivity();
    }

    @Override
    protected void onDestroy() {
        // Detaching sets the presenter's view to null, so later callbacks can check isViewAttached
        // instead of calling into a destroyed activity.
        hideProgress();
        if (presenter != null) {
            presenter.detachView();
        }
        ActManager.instance().popActivity(this);
        super.onDestroy();
    }
}
