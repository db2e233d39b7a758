/*
 * Callback contract for page loading in the Tencent smtt WebView: page start and finish, progress,
 * title, errors, URL overrides, key events and resource loads.
 */
package com.ys100.modulesuperwebview.SuperWebListener;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;

public interface WebLoadListener {
    void onPageFinished(WebView webView, String url);

    void onPageStarted(WebView webView, String url, Bitmap favicon);

    void onProgressChanged(WebView webView, int i);

    void onReceivedTitle(WebView webView, String title);

    void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error);

    /**
     * Two overloads take either a WebResourceRequest or a plain URL string.
     */
    boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request);

    boolean shouldOverrideUrlLoading(WebView webView, String url);

    boolean shouldOverrideKeyEvent(WebView webView, KeyEvent event);

    void onLoadResource(WebView webView, String s);
}
