/*
 * A WebView on the Tencent X5 SDK that sets itself up as it is built: scroll bars hidden, a white
 * background, JavaScript and DOM storage on, and file access off. Every constructor leads to the
 * three-argument one, which calls init. setClient and setChromeClient return the view for chaining
 * and ignore null. The Back key steps through the page history before falling back to default
 * handling.
 */
package com.ys100.modulevideo;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebView extends WebView {

    private Context mContext;
    private WebViewClient client;
    private WebChromeClient chromeClient;

    public X5WebView(Context context) {
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        // -1 is passed as defStyleAttr to the full constructor, which runs init.
        this(context, attrs, -1);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // The extension object can be null, so scroll-bar fading is turned off only when it
        // exists.
        if (this.getX5WebViewExtension() != null) {
            this.getX5WebViewExtension().setScrollBarFadingEnabled(false);
        }
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        this.initWebViewSettings();
    }

    /**
     * A null client leaves the current client in place, and returning this lets calls be chained.
     */
    public X5WebView setClient(WebViewClient client) {
        if (client != null) {
            this.setWebViewClient(client);
        }

        return this;
    }

    public X5WebView setChromeClient(WebChromeClient client) {
        if (client != null) {
            this.setWebChromeClient(client);
        }

        return this;
    }

    private void initWebViewSettings() {
        this.setBackgroundColor(getResources().getColor(android.R.color.white));
        if (this.client != null) {
            this.setWebViewClient(this.client);
        }

        if (this.chromeClient != null) {
            this.setWebChromeClient(this.chromeClient);
        }

        this.setClickable(true);
        // The listener returns false, so touches still go on to the WebView's own handling.
        this.setOnTouchListener((v, event) -> {
            return false;
        });
        WebSettings webSetting = this.getSettings();
        webSetting.setDomStorageEnabled(true);
        webSetting.setSavePassword(false);
        webSetting.setCacheMode(2);
        webSetting.setAllowFileAccess(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setAllowFileAccessFromFileURLs(false);

        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setBlockNetworkImage(false);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the page has history, the key is used up by going back; otherwise the default key
        // handling runs.
        if (keyCode == 4 && this.canGoBack()) {
            this.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Saving and restoring around each child keeps any canvas changes a child makes from
        // carrying over into the children drawn after it.
        int saveCount = canvas.save();
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(saveCount);
        return result;
    }
}
