/*
 * Bridges the page engine's callbacks for one MyWebView to its progress bar, error page and URL
 * state, and forwards H5 requests into the app. Offline, a non-local page gets load state -1 and,
 * on the next progress update, an error page and a stopped load. Hiding the progress bar is shared
 * with MyH5Listener's page_ready handling.
 */
package com.ys100.modulesuperwebview.SuperWebListener;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.uzmap.pkg.openapi.APIListener;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.utils.NetworkUtils;
import com.ys100.modulelib.utils.PageConfigUtils;
import com.ys100.modulesuperwebview.EventManager.DispatchEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.FuTLoginEvent;
import com.ys100.modulesuperwebview.EventType;
import com.ys100.modulesuperwebview.MySuperWebViewManager;
import com.ys100.modulesuperwebview.MyWebView;
import com.ys100.modulesuperwebview.Untils.SaveYunPanObj;
import com.ys100.modulesuperwebview.Untils.UrlUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApiListener extends APIListener {
    MyWebView webView;
    /**
     * Key for forwarded EventTypes, except on the index page.
     */
    Object actName;

    public MyApiListener(MyWebView webView, Object actName) {
        this.webView = webView;
        this.actName = actName;
    }

    @Override
    protected void onPageStarted(WebViewProvider wrappedWebView, String url, Bitmap icon) {
        super.onPageStarted(wrappedWebView, url, icon);
        LogUtils.i(url);
        // Other schemes leave the current URL and the progress bar untouched.
        if (url.startsWith("http") || url.startsWith("file")) {
            webView.setCurrentUrl(url);
            webView.showProgress();
        }
        if (!PageConfigUtils.isLocalUrl(url) &&
                !NetworkUtils.isNetworkConnected(webView.getMContext())) {
            webView.setLoadState(-1);
            String currentUrl = wrappedWebView.getUrl();
            // Offline, the current URL reverts to the provider's URL unless that URL contains
            // charset=utf-8.
            if (!currentUrl.toLowerCase().contains("charset=utf-8")) {
                webView.setCurrentUrl(currentUrl);
            }
        }
    }

    @Override
    protected void onProgressChanged(WebViewProvider wrappedWebView, int progress) {
        super.onProgressChanged(wrappedWebView, progress);
        if (webView != null) {
            webView.setProgress(progress);
            LogUtils.i(String.valueOf(progress));
            //无网络且非本地页面时，停止加载并显示错误页
            if (!PageConfigUtils.isLocalUrl(wrappedWebView.getUrl()) &&
                    !NetworkUtils.isNetworkConnected(webView.getMContext())) {
                // Checked on each progress update, so losing the network mid-load stops the page.
                webView.setLoadState(-1);
                webView.showError();
                wrappedWebView.stopLoading();
            }
        }
    }

    @Override
    protected void onPageFinished(WebViewProvider wrappedWebView, String url) {
        super.onPageFinished(wrappedWebView, url);
        LogUtils.i(url);

        if (url.startsWith("http") || url.startsWith("file")) {
            // Progress stays up only when the listener map is null or has page_ready, and
            // getWaitReadyEvent returns 1; MyH5Listener then hides it on page_ready.
            if ((webView.getAddedListenerMap() != null && !webView.getAddedListenerMap().containsKey("page_ready")) || webView.getWaitReadyEvent() != 1) {
                LogUtils.i("你大爷取消了");
                webView.hideProgress();
            }
        }
        if (webView.getiPageStatus() != null) {
            webView.getiPageStatus().onPageFinished();
        }
    }

    @Override
    protected boolean shouldOverrideUrlLoading(WebViewProvider wrappedWebView, String url) {
        LogUtils.i(url);
        // Example: p?from=futian&url=a%2Fb posts a FuTLoginEvent carrying a/b and cancels the
        // engine's navigation.
        if (url.contains("from=futian&url=")) {
            String redirect_uri = UrlUtils.getValueByName(url, "url");
            EventBus.getDefault().post(new FuTLoginEvent<>(redirect_uri));
            return true;
        }
        // When the view registered a backLogin listener, each navigation is loaded through
        // MyWebView.start instead of by the engine.
        if (webView.getAddedListenerMap().containsKey("backLogin")) {
            webView.start(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(wrappedWebView, url);
    }

    @Override
    protected void onReceivedTitle(WebViewProvider wrappedWebView, String title) {
        super.onReceivedTitle(wrappedWebView, title);
        LogUtils.i(title);
    }

    //    H5端调用app端接口
    @Override
    protected boolean onHtml5AccessRequest(WebViewProvider wrappedWebView, UZModuleContext moduleContext) {
        try {
            String name = moduleContext.optString("name");
            JSONObject extra = moduleContext.optJSONObject("extra");
            // Every H5 request is broadcast to the manager synchronously, before the main-thread
            // dispatch below.
            MySuperWebViewManager.getINSTANCE().sendAllEvent(name,extra);
            JSONObject retData = new JSONObject();
            retData.put("proxy", false);
            // checkNetProxy is answered at once with proxy set to false; other names get no direct
            // reply here.
            if (name.equals("checkNetProxy")) {
                moduleContext.success(retData, false);
            }
            // The filter always passes, so this chain only moves the dispatch onto the main
            // thread.
            Observable.just(true)
                    .filter(aBoolean -> aBoolean)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> {
                                if (wrappedWebView != null && listener != null) {
                                    // Pages whose URL contains the index URL use the name stored
                                    // in SaveYunPanObj as the key; all others use actName.
                                    if (!TextUtils.isEmpty(wrappedWebView.getUrl()) && wrappedWebView.getUrl().contains(PageConfigUtils.getINSTACE().getIndexYunUrl())) {
                                        listener.request(new EventType(name, extra, SaveYunPanObj.getInstance().getName()));
                                    } else {
                                        listener.request(new EventType(name, extra, actName));
                                    }
                                }
                            }
                    );
            LogUtils.i(name + "::" + extra + ":::" + actName);
        } catch (JSONException e) {
            LogUtils.e(e.getMessage());
        }
        return super.onHtml5AccessRequest(wrappedWebView, moduleContext);
    }

    @Override
    protected boolean shouldForbiddenAccess(String name, String url, String extra) {
        LogUtils.i(name + "::" + url + "::" + extra);
        return super.shouldForbiddenAccess(name, url, extra);
    }


    /**
     * Receives each H5 request as an EventType; set from the DispatchEvent singleton.
     */
    onH5RequestListener listener = DispatchEvent.getINSTANCE();

    public interface onH5RequestListener<T> {
        void request(T data);
    }
}
