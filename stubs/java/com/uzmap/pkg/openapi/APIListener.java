// Stand-in for the APICloud SuperWebview engine's com.uzmap.pkg.openapi.APIListener: page life-cycle callbacks and
// the page's api.accessNative requests.
package com.uzmap.pkg.openapi;

import android.graphics.Bitmap;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public abstract class APIListener {
    protected void onPageStarted(WebViewProvider provider, String url, Bitmap favicon) {
    }

    protected void onProgressChanged(WebViewProvider provider, int progress) {
    }

    protected void onPageFinished(WebViewProvider provider, String url) {
    }

    protected void onReceivedTitle(WebViewProvider provider, String title) {
    }

    /** true: the app handles the navigation itself */
    protected boolean shouldOverrideUrlLoading(WebViewProvider provider, String url) {
        return false;
    }

    /** true: the request was handled */
    protected boolean onHtml5AccessRequest(WebViewProvider provider, UZModuleContext moduleContext) {
        return false;
    }

    /** true: the page may not call the named API */
    protected boolean shouldForbiddenAccess(String name, String url, String extra) {
        return false;
    }
}
