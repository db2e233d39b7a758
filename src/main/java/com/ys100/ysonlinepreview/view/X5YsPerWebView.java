/*
 * Adds no behaviour to X5PerWebView. Both constructors pass straight through; the AttributeSet one
 * is the one used by XML inflation.
 */
package com.ys100.ysonlinepreview.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ys100.yscloudpreview.view.X5PerWebView;

/**
 * 在线预览的 X5WebView：与本地预览的 X5PerWebView 相同
 */
public class X5YsPerWebView extends X5PerWebView {
    public X5YsPerWebView(Context context) {
        super(context);
    }

    public X5YsPerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
