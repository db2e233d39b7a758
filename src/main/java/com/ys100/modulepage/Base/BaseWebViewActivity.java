/*
 * Base activity for screens built on MyWebView. initView looks up the running PageActivity through
 * ActManager and sets a fixed layout. It then registers the class's simple name with the web view
 * and pads the title bar by the status-bar height. initData afterwards calls the subclass's
 * bindH5Event. onDestroy removes all H5 listeners and destroys the inner SuperWebview.
 */
package com.ys100.modulepage.Base;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.uzmap.pkg.openapi.SuperWebview;
import com.ys100.modulelib.utils.ActManager;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulepage.PageActivity;
import com.ys100.modulepage.R;
import com.ys100.modulesuperwebview.MyWebView;

public abstract class BaseWebViewActivity extends BaseActivity {

    protected MyWebView webView;

    protected PageActivity pageActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {

        // The lookup happens in initView, so pageActivity is already assigned when bindH5Event
        // runs from initData.
        pageActivity = (PageActivity) ActManager.instance().returnActiviti(PageActivity.class);
        setContentView(R.layout.activity_super_web_view);
        webView = findViewById(R.id.moduleapage_MywebView);
        webView.addNative(getClass().getSimpleName());
        RelativeLayout rl = webView.getTitleRl();
        if (rl != null) {
            // The top padding equals the status-bar height, which keeps the title bar below the
            // status bar.
            rl.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        }


    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        bindH5Event();
    }

    /**
     * 绑定H5事件
     */
    protected abstract void bindH5Event();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // H5 listeners are removed before the inner SuperWebview is destroyed.
            webView.removeAllH5Listener();
            SuperWebview webView2 = webView.getSuperWebView();
            if (webView2 != null) {
                webView2.destroy();
            }
        }

    }

    public void onHideProgress() {
        if (webView != null && webView.getLoadState() != -1) {
            webView.hideProgress();
        }
    }

    /**
     * 让页面请求焦点并记录结果
     */
    public void onRefresh() {
        if (webView != null) {
            // requestFocus is called inside the log call, so the focus request and the logging of
            // its boolean result happen in one step.
            LogUtils.i("perform===>" + webView.getSuperWebView().requestFocus());
        }
    }

}
