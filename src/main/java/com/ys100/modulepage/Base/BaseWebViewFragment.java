/*
 * Supplies the shared base for fragments that host a MyWebView. It inflates a fixed layout, finds
 * the web view in initView, registers it with addNative under the concrete subclass's simple class
 * name, and pads the web view's title bar by the status-bar height. initData then hands control to
 * the subclass through bindH5Event. onToLogin clears the token and moves to the login screen.
 * onDestroy detaches H5 listeners and destroys the underlying SuperWebview.
 */
package com.ys100.modulepage.Base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.uzmap.pkg.openapi.SuperWebview;
import com.ys100.modulelib.AppStatusManager;
import com.ys100.modulelib.baseview.BaseSimpleFragment;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.net.HttpProxy;
import com.ys100.modulelib.utils.ActManager;
import com.ys100.modulelib.utils.ClsUtil;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.utils.RunningActivityManager;
import com.ys100.modulepage.PageActivity;
import com.ys100.modulepage.R;
import com.ys100.modulesuperwebview.EventManager.DispatchEvent;
import com.ys100.modulesuperwebview.MySuperWebViewManager;
import com.ys100.modulesuperwebview.MyWebView;

public abstract class BaseWebViewFragment extends BaseSimpleFragment {

    protected PageActivity pageActivity;

    protected MyWebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_super_web_view;
    }

    @Override
    protected void initView(View view) {
        // The host activity comes from ActManager's lookup for the PageActivity class rather than
        // from getActivity().
        pageActivity = (PageActivity) ActManager.instance().returnActiviti(PageActivity.class);
        webView = (MyWebView) view.findViewById(R.id.moduleapage_MywebView);
        // The runtime subclass name is used, so each concrete fragment registers under its own
        // name rather than under this base class.
        webView.addNative(this.getClass().getSimpleName());
        RelativeLayout rl_titleBar = webView.getTitleRl();
        if(rl_titleBar != null){
            // Only the title bar is pushed down by the status-bar height, so its content sits
            // below the status bar while the rest of the page keeps its place.
            rl_titleBar.setPadding(0,ImmersionBar.getStatusBarHeight(this),0,0);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        bindH5Event();
    }

    protected abstract void bindH5Event();

    public void onHideProgress() {
        if (webView != null) {
            // A load state of -1 leaves the progress shown; reLoadOrOnRefresh in LazyWebFragment
            // treats -1 as the state that needs a full reload.
            if(webView.getLoadState()!=-1)
                webView.hideProgress();
        }
    }

    protected MyWebView getWebView() {
        return webView;
    }

    /**
     * The default refresh only asks the SuperWebview for focus and logs whether that succeeded; it
     * is protected so subclasses can replace it.
     */
    protected void onRefresh(){
        //没有自己的逻辑，调用默认刷新
        if (webView != null)
            LogUtils.i("perform===>" + webView.getSuperWebView().requestFocus() );
    }

    public void onToLogin() {
        LogUtils.i("fragment --- toLogin");
        // The order is: login data is reset, the HTTP token is cleared, the login screen found
        // under the key "LoginActivity" is started with app status 1, global H5 event observers
        // and cached web views are dropped, and then the running activities are finished.
        DataManager.getInstance().toLogin();
        HttpProxy.instance().setToken(null);
        //跳转
        Intent intent = new Intent(getActivity(), (Class) ClsUtil.getInstance().getClsMap().get("LoginActivity"));//跳转登录界面
        AppStatusManager.getInstance().setAppStatus(1);//设置app的登陆/注销态
        ActManager.instance().forwardActivity(getActivity(), intent);
        DispatchEvent.getINSTANCE().observable.clearEventObserver();
        MySuperWebViewManager.getINSTANCE().clearSuperWeb();
        //清除其他的activity
        RunningActivityManager.getInstance().finishAllActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first; H5 listeners are removed before the SuperWebview is
        // destroyed, so no listener is left attached to a destroyed view.
        if (webView != null) {
            webView.removeAllH5Listener();
            SuperWebview superWebview = webView.getSuperWebView();
            if (superWebview != null) {
                superWebview.destroy();
            }
        }
    }
}
