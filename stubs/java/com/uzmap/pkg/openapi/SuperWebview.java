// Stand-in for the APICloud SuperWebview engine's com.uzmap.pkg.openapi.SuperWebview: a view over
// android.webkit.WebView. It loads the URL, hands the page's life-cycle to the APIListener, keeps the HTML5 event
// listeners, takes the page's api.sendEvent / api.accessNative calls (from the page's script through the "api"
// JavaScript object, or from Java through sendEvent/accessNative), and records and forwards what native code sends
// to the page (sendEventToHtml5, delivered as a DOM event of that name with the data as detail).
package com.uzmap.pkg.openapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SuperWebview extends FrameLayout implements WebViewProvider {
    /** One event native code sent to the page. */
    public static final class SentEvent {
        public final String name;
        public final JSONObject extra;

        SentEvent(String name, JSONObject extra) {
            this.name = name;
            this.extra = extra;
        }
    }

    private final WebView webView;
    private final List<Html5EventListener> html5Listeners = new CopyOnWriteArrayList<>();
    private final List<SentEvent> sentToHtml5 = new CopyOnWriteArrayList<>();
    private APIListener apiListener;

    public SuperWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void sendEvent(String json) {
                JSONObject o = parse(json);
                post(() -> SuperWebview.this.sendEvent(o.optString("name"), o.opt("extra")));
            }

            @JavascriptInterface
            public String accessNative(String json) {
                UZModuleContext ctx = SuperWebview.this.accessNative(parse(json));
                return ctx.getResult() == null ? null : ctx.getResult().toString();
            }
        }, "api");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (apiListener != null) apiListener.onPageStarted(SuperWebview.this, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (apiListener != null) apiListener.onPageFinished(SuperWebview.this, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return apiListener != null && apiListener.shouldOverrideUrlLoading(SuperWebview.this, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (apiListener != null) apiListener.onProgressChanged(SuperWebview.this, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (apiListener != null) apiListener.onReceivedTitle(SuperWebview.this, title);
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start(String url) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) webView.loadUrl(url);
        else post(() -> webView.loadUrl(url));
    }

    public WebView getWebView() {
        return webView;
    }

    public void setApiListener(APIListener listener) {
        apiListener = listener;
    }

    public void addHtml5EventListener(Html5EventListener listener) {
        if (listener != null) html5Listeners.add(listener);
    }

    public void removeHtml5EventListener(Html5EventListener listener) {
        html5Listeners.remove(listener);
    }

    public void removeAllHtml5EventListener() {
        html5Listeners.clear();
    }

    /** The page's api.sendEvent({name, extra}): every listener bound to the name receives it. */
    public void sendEvent(String name, Object extra) {
        for (Html5EventListener l : html5Listeners) {
            if (l.getName().equals(name)) l.onReceive(this, extra);
        }
    }

    /** The page's api.accessNative({name, extra}, callback): the API listener answers through the returned context. */
    public UZModuleContext accessNative(JSONObject args) {
        UZModuleContext ctx = new UZModuleContext(args);
        if (apiListener != null && !apiListener.shouldForbiddenAccess(ctx.optString("name"), getUrl(), String.valueOf(ctx.optJSONObject("extra")))) {
            apiListener.onHtml5AccessRequest(this, ctx);
        }
        return ctx;
    }

    /** Sends a named event with data to the page. */
    public void sendEventToHtml5(String name, JSONObject extra) {
        sentToHtml5.add(new SentEvent(name, extra));
        String js = "window.dispatchEvent(new CustomEvent(" + JSONObject.quote(name) + ",{detail:" + (extra == null ? "null" : extra.toString()) + "}))";
        post(() -> webView.evaluateJavascript(js, null));
    }

    /** What native code has sent to the page so far, oldest first. */
    public List<SentEvent> getSentEvents() {
        return new ArrayList<>(sentToHtml5);
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    public void destroy() {
        html5Listeners.clear();
        apiListener = null;
        removeView(webView);
        webView.destroy();
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
