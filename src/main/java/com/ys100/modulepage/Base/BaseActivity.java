/*
 * Base activity that gives every subclass swipe-back, an immersive status bar and registration
 * with ActManager. onCreate runs setup in a fixed order: swipe-back helper, super.onCreate, an
 * app-status check, the layout, then initView and initData. It also offers ways to leave the
 * current session. reStartLogin relaunches the app by package name. onToLogin clears the session
 * and forwards to a login activity found by key. onClearLogin only clears. Back presses go through
 * the swipe-back helper rather than straight to the framework.
 */
package com.ys100.modulepage.Base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

import com.gyf.immersionbar.ImmersionBar;
import com.ys100.modulelib.AppStatusManager;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.net.HttpProxy;
import com.ys100.modulelib.utils.ActManager;
import com.ys100.modulelib.utils.ClsUtil;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.utils.RunningActivityManager;
import com.ys100.modulelib.utils.SystemHelper;
import com.ys100.modulepage.R;
import com.ys100.modulesuperwebview.EventManager.DispatchEvent;
import com.ys100.modulesuperwebview.MySuperWebViewManager;

/**
 * 基类活动
 */
public abstract class BaseActivity extends AppCompatActivity implements BGASwipeBackHelper.Delegate {
    /**
     * 滑动返回辅助类
     */
    protected BGASwipeBackHelper mSwipeBackHelper;
    //透明度状态栏管理类
    protected ImmersionBar immersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helper is created before super.onCreate, as the swipe-back library requires.
        // onBackPressed relies on it being non-null even when onCreate returns early.
        initSwipeBackFinish();
        super.onCreate(savedInstanceState);
        // When the status reads -1, setup stops here: no layout, no ActManager push and no
        // initView or initData. reStartLogin relaunches the app instead.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            LogUtils.i("页面被回收");

            reStartLogin();
            return;
        }
        // With the default of -1 no content view is set, so a subclass must set its own, as both
        // web base classes do in initView.
        if (getLayoutId() != -1) {
            setContentView(getLayoutId());
        }
        ActManager.instance().pushActivity(this);
        immersionBar = ImmersionBar.with(this);
        // statusBarDarkFont takes the value of isStatusBar(), so a subclass overrides that hook to
        // switch the status-bar font colour.
        immersionBar.statusBarDarkFont(isStatusBar()) // 修改状态栏为黑色字体
                .autoDarkModeEnable(true)
                .navigationBarColor(R.color.text_white)
                .fitsSystemWindows(false)
                .init();
        // initView must run before initData: the web subclasses set up their web view in initView
        // and bind H5 events to it in initData.
        initView();
        initData();
    }

    /**
     * 获取布局文件
     *
     * @return
     */
    protected int getLayoutId() {
        return -1;
    }

    /**
     * 初始化视图
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 状态栏是否使用深色字体
     *
     * @return
     */
    protected boolean isStatusBar() {
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();

    }



    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from ActManager, matching the push made in onCreate.
        LogUtils.i(getClass().getSimpleName());
        //结束当前Activity
        ActManager.instance().popActivity(this);

    }



    //重启
    public void reStartLogin() {
        //重新打开应用

        Context mAppContext = getBaseContext();
        // A null base context aborts the restart before any observers are cleared.
        if (null == mAppContext) {
            return;
        }
        // Event observers and cached super web views are cleared, all tracked activities are
        // finished, and the app is then reopened by a fixed package name.
        DispatchEvent.getINSTANCE().observable.clearEventObserver();
        MySuperWebViewManager.getINSTANCE().clearSuperWeb();
        //结束所有页面
        RunningActivityManager.getInstance().finishAllActivity();
        SystemHelper.openApp(mAppContext, "com.ys100.yunkongjian");

    }



    /**
     * 跳转登录
     */

    public void onToLogin() {
        // Session data and the HTTP token are cleared, the app status is set to 1 and the login
        // screen is forwarded to. Only after that are event observers, web views and the remaining
        // activities cleared.
        LogUtils.i("activity --- toLogin");
        DataManager.getInstance().toLogin();
        HttpProxy.instance().setToken(null);
        // The login class is looked up by the key LoginActivity, so that key must already be
        // registered in ClsUtil's class map when this runs.
        Class<?> subClass = ClsUtil.getInstance().getClsMap().get("LoginActivity");
        Intent intent = new Intent(this, subClass);
        AppStatusManager.getInstance().setAppStatus(1);
        ActManager.instance().forwardActivity(this, intent);
        DispatchEvent.getINSTANCE().observable.clearEventObserver();
        MySuperWebViewManager.getINSTANCE().clearSuperWeb();
        //结束所有页面
        RunningActivityManager.getInstance().finishAllActivity();

    }

    /**
     * Performs the same session and token clearing as onToLogin, without navigation or clearing
     * any activities.
     */
    public void onClearLogin() {
        DataManager.getInstance().toLogin();
        HttpProxy.instance().setToken(null);
    }


    public void toHome() {
        // An ACTION_MAIN intent with CATEGORY_HOME opens the launcher, which sends this task to
        // the background as the Home key would.
        try {      //模拟Home键
            Intent mHomeIntent = new Intent();
            mHomeIntent.setAction(Intent.ACTION_MAIN);
            mHomeIntent.addCategory(Intent.CATEGORY_HOME);
            startActivity(mHomeIntent);
        } catch (Exception e) {
            super.onDestroy();
        }
    }


    /**
     * 进入activity 就对左滑退出进行初始化
     */
    private void initSwipeBackFinish() {
        mSwipeBackHelper = new BGASwipeBackHelper(this, this);

        // 设置滑动返回是否可用
        mSwipeBackHelper.setSwipeBackEnable(true);
        // 设置是否仅仅跟踪左侧边缘的滑动返回
        mSwipeBackHelper.setIsOnlyTrackingLeftEdge(true);
        // 设置是否是微信滑动返回样式
        mSwipeBackHelper.setIsWeChatStyle(true);
        // 设置阴影资源 id
        mSwipeBackHelper.setShadowResId(R.drawable.bga_sbl_shadow);
        // 设置是否显示滑动返回的阴影效果
        mSwipeBackHelper.setIsNeedShowShadow(true);
        // 设置阴影区域的透明度是否根据滑动的距离渐变
        mSwipeBackHelper.setIsShadowAlphaGradient(true);
        // 设置触发释放后自动滑动返回的阈值
        mSwipeBackHelper.setSwipeBackThreshold(0.3f);
        // 设置底部导航条是否悬浮在内容上
        mSwipeBackHelper.setIsNavigationBarOverlap(false);
    }

    @Override
    public boolean isSupportSwipeBack() {
        return true;
    }

    @Override
    public void onSwipeBackLayoutSlide(float slideOffset) {

    }

    @Override
    public void onSwipeBackLayoutCancel() {

    }

    @Override
    public void onSwipeBackLayoutExecuted() {
        mSwipeBackHelper.swipeBackward();
    }

    /**
     * 左滑返回
     */
    @Override
    public void onBackPressed() {
        // 正在滑动返回的时候取消返回按钮事件
        if (mSwipeBackHelper.isSliding()) {
            // Back presses during an active slide are ignored, so the gesture and the back key
            // cannot both act on the page.
            return;
        }
        mSwipeBackHelper.backward();
    }


}
