/*
 * Forwards page progress and title changes from the WebView to an optional WebLoadListener, and
 * drops both events when no listener is set. Instances are made through create, and
 * setLoadListener can swap the listener later.
 */
package com.ys100.modulesuperwebview;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.ys100.modulesuperwebview.SuperWebListener.WebLoadListener;

public class BaseWebChromeClient extends WebChromeClient {
    private WebLoadListener mLoadListener;

    @Override
    public void onProgressChanged(WebView webView, int i) {
        if (mLoadListener != null) {
            // The progress value i is passed on unchanged.
            mLoadListener.onProgressChanged(webView, i);
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        if (mLoadListener != null) {
            mLoadListener.onReceivedTitle(webView, s);
        }
    }
    public static BaseWebChromeClient create(WebLoadListener listener) {
        return new BaseWebChromeClient(listener);
    }

    public void setLoadListener(WebLoadListener mLoadListener) {
        this.mLoadListener = mLoadListener;
    }

    BaseWebChromeClient(WebLoadListener listener){
        this.mLoadListener = listener;
    }
}
