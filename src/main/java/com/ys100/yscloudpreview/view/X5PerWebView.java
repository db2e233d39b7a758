/*
 * A WebView subclass that configures itself when it is built. It hides the scrollbars, sets a
 * white background and applies fixed WebSettings: JavaScript on, no cache, file access off and a
 * single-column layout. Callers attach clients afterward through setters that return this for
 * chaining and ignore null. The back key steps back through page history before falling back to
 * the default handling.
 */
package com.ys100.yscloudpreview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * @Describe 自定义X5WebView
 */
public class X5PerWebView extends WebView {
    private Context mContext;
    private WebViewClient client;
    private WebChromeClient chromeClient;

    public X5PerWebView(Context context) {
        // Passes null attributes to the two-argument constructor, so this path also ends in init.
        this(context, null);
    }

    public X5PerWebView(Context context, AttributeSet attrs) {
        // Passes -1 as the default style to the three-argument constructor.
        this(context, attrs, -1);
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public X5PerWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // The extension object is checked before use because it can be null; in that case only the
        // standard scrollbar switches below apply.
        if (getX5WebViewExtension() != null) {
            getX5WebViewExtension().setScrollBarFadingEnabled(false);
        }
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        initWebViewSettings();
    }

    /**
     * Returns this so calls can be chained. A null client leaves any current client in place.
     */
    public X5PerWebView setClient(WebViewClient client) {
        if (client != null) {
            setWebViewClient(client);
        }
        return this;
    }

    /**
     * Returns this so calls can be chained. A null client leaves any current chrome client in
     * place.
     */
    public X5PerWebView setChromeClient(WebChromeClient chromeClient) {
        if (chromeClient != null) {
            setWebChromeClient(chromeClient);
        }
        return this;
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    private void initWebViewSettings() {
        setBackgroundColor(getResources().getColor(android.R.color.white));
        if (this.client != null) {
            setWebViewClient(this.client);
        }
        if (this.chromeClient != null) {
            setWebChromeClient(this.chromeClient);
        }
        setClickable(true);
        // The listener returns false, so touches are not consumed and still reach the WebView's
        // own handling.
        setOnTouchListener(( v,  event) -> false);
        WebSettings settings = getSettings();
        settings.setSavePassword(false);
        // Pages are not served from the WebView cache, so each load is fetched again.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Turning off the three file-access switches keeps pages from reading local files or
        // reading across file URLs.
        settings.setAllowFileAccess(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setJavaScriptEnabled(true);
        // Lets page scripts open windows without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBlockNetworkImage(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only when history exists. Otherwise the default handling runs, for
        // example passing it on to the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The child is drawn by the superclass, and its result is returned unchanged.
        boolean ret = super.drawChild(canvas, child, drawingTime);
        canvas.save();
        canvas.restore();
        return ret;
    }
}
