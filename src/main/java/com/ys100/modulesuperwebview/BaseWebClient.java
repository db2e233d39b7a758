/*
 * Relays WebView navigation, loading and error callbacks to an optional WebLoadListener. When a
 * listener is set, its answers decide URL overriding and key-event handling. Without a listener,
 * those two fall back to the superclass behaviour and the other events are ignored. SSL errors are
 * handled here and never reach the listener.
 */
package com.ys100.modulesuperwebview;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ys100.modulesuperwebview.SuperWebListener.WebLoadListener;

public class BaseWebClient extends WebViewClient {

    private WebLoadListener mLoadListener;

    BaseWebClient(WebLoadListener mLoadListener) {
        this.mLoadListener = mLoadListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        if (mLoadListener != null) {
            // The listener's return value decides whether the WebView leaves this URL unloaded and
            // lets the app handle it.
            return mLoadListener.shouldOverrideUrlLoading(webView, s);
        }
        return super.shouldOverrideUrlLoading(webView, s);
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        if (mLoadListener != null) {
            mLoadListener.onPageStarted(webView, s, bitmap);
        }

    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if (mLoadListener != null) {
            mLoadListener.onPageFinished(webView, url);
        }
    }

    @Override
    public void onLoadResource(WebView webView, String s) {
        if (mLoadListener != null) {
            mLoadListener.onLoadResource(webView, s);
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        if (mLoadListener != null) {
            mLoadListener.onReceivedError(webView, webResourceRequest, webResourceError);
        }

    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
        if (mLoadListener != null) {
            // Works like URL loading: when a listener is set, it alone decides whether the key
            // event is consumed.
            return mLoadListener.shouldOverrideKeyEvent(webView, keyEvent);
        }
        return super.shouldOverrideKeyEvent(webView, keyEvent);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // 证书无效时不继续加载
        sslErrorHandler.cancel();
    }

    /**
     * Public factory, because the constructor is package-private and cannot be called from other
     * packages.
     */
    public static BaseWebClient create(WebLoadListener listener) {
        return new BaseWebClient(listener);
    }
}
