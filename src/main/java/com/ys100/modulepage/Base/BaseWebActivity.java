/*
 * Base activity for screens hosted in a SyncWebView. initView sets a fixed layout and hides the
 * web view's title. It then creates and attaches the presenter by reflection and installs web and
 * chrome clients built from this activity, which report back through WebLoadListener. initData
 * then calls the subclass's bindH5Event. Of the listener callbacks, only onProgressChanged acts;
 * the rest are empty or return false. onDestroy detaches the presenter, destroys the inner web
 * view and removes the activity from ActManager.
 */
package com.ys100.modulepage.Base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ys100.modulelib.baseview.BasePresenter;
import com.ys100.modulelib.baseview.IBaseView;
import com.ys100.modulelib.utils.ActManager;
import com.ys100.modulepage.R;
import com.ys100.modulesuperwebview.BaseWebChromeClient;
import com.ys100.modulesuperwebview.BaseWebClient;
import com.ys100.modulesuperwebview.SuperWebListener.WebLoadListener;
import com.ys100.modulesuperwebview.SyncWebView;

import java.lang.reflect.ParameterizedType;

public abstract class BaseWebActivity<T extends BasePresenter>  extends BaseActivity implements IBaseView, WebLoadListener {
    protected T presenter;

    protected SyncWebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActManager.instance().pushActivity(this);
    }

    @Override
    protected void initView() {
        // The layout is set here rather than through getLayoutId, which this class leaves at -1,
        // so BaseActivity skips its own setContentView.
        setContentView(R.layout.activity_super_sync_web_view);
        webView = findViewById(R.id.moduleapage_MywebView);
        webView.hideTitle();
        if (presenter == null) {
            presenter = getPresenter();
        }
        presenter.attachView(this);
        // getWebViewClient and getWebChromeClient are overridable hooks. Their defaults are
        // created from this activity, so page events reach the WebLoadListener methods below.
        WebViewClient webViewClient = getWebViewClient();
        webView.getSuperWebview().setWebViewClient(webViewClient);
        webView.getSuperWebview().setWebChromeClient(getWebChromeClient());
    }


    private T getPresenter() {
        // Same reflective lookup as in BaseViewActivity, but here any Throwable is swallowed
        // without logging and the method returns null.
        Class<T> clazz = (Class<T>) ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            return clazz.newInstance();
        } catch (Throwable e) {

        }
        return null;
    }


    protected WebViewClient getWebViewClient() {
        return BaseWebClient.create(this);
    }

    protected WebChromeClient getWebChromeClient() {
        return BaseWebChromeClient.create(this);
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
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // Returning false lets the web view load every URL itself. A subclass overrides this to
        // intercept navigation.
        return false;
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {


    }

    @Override
    public void onPageFinished(WebView webView, String s) {


    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void onLoadResource(WebView webView, String s) {

    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {

    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        // Progress from the inner web view is pushed to the SyncWebView wrapper's own indicator.
        // The null check covers callbacks that arrive before initView assigns the field.
        if (this.webView != null) {
            this.webView.setProgress(i);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        return false;
    }


    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {

    }


    @Override
    protected void onDestroy() {
        // super.onDestroy runs first and removes the activity from ActManager. Only then is the
        // presenter detached and the inner web view destroyed.
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
        if (webView != null && webView.getSuperWebview() != null) {
            webView.getSuperWebview().destroy();
        }
        ActManager.instance().removeActivity(this);
    }


    @Override
    public void stateMain(boolean main) {

    }

    @Override
    public void stateLoading() {

    }

    @Override
    public void stateError() {

    }
}
