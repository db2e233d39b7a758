// Stand-in for OkGo 3.x's com.lzy.okgo.request.base.Request: builds an OkHttp request and runs it, synchronously
// (execute()) or asynchronously with the callback's methods called on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    /** Replies kept for CacheMode.REQUEST_FAILED_READ_CACHE, by request key. */
    private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

    protected final String url;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    protected Object tag;
    protected CacheMode cacheMode = OkGo.getInstance().getCacheMode();
    protected int retryCount = OkGo.getInstance().getRetryCount();

    protected Request(String url) {
        this.url = url;
        // Only OkGo's common headers are copied in; OkGo's own Request also adds its common
        // params, which this stub never puts into params.
        headers.putAll(OkGo.getInstance().getCommonHeaders().headersMap);
    }

    public R headers(String key, String value) {
        if (key != null && value != null) headers.put(key, value);
        return (R) this;
    }

    public R params(Map<String, String> map) {
        if (map != null) params.putAll(map);
        return (R) this;
    }

    public R params(String key, String value) {
        if (key != null && value != null) params.put(key, value);
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** The OkHttp request this builder describes. */
    public abstract okhttp3.Request generateRequest();

    protected okhttp3.Request.Builder builder(String fullUrl) {
        okhttp3.Request.Builder b = new okhttp3.Request.Builder().url(fullUrl).headers(Headers.of(headers));
        if (tag != null) b.tag(tag);
        return b;
    }

    protected String cacheKey() {
        return url + " " + params;
    }

    protected OkHttpClient client() {
        return OkGo.getInstance().getOkHttpClient();
    }

    /** Runs the request on the calling thread. */
    public okhttp3.Response execute() throws IOException {
        return client().newCall(generateRequest()).execute();
    }

    /** Runs the request in the background: onStart, then onSuccess / onCacheSuccess / onError, then onFinish. */
    public void execute(final Callback<T> callback) {
        final Handler main = OkGo.getInstance().getDelivery();
        main.post(() -> {
            callback.onStart(this);
            enqueue(callback, main, 0);
        });
    }

    private void enqueue(final Callback<T> callback, final Handler main, final int attempt) {
        final Call call = client().newCall(generateRequest());
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (!c.isCanceled() && attempt < retryCount) {
                    enqueue(callback, main, attempt + 1);
                    return;
                }
                failed(callback, main, c, null, e);
            }

            @Override
            public void onResponse(Call c, okhttp3.Response raw) {
                // Any code outside 200 to 299 becomes an error here. OkGo reports only 404 and
                // codes of 500 and up as network errors, and passes other codes to
                // convertResponse.
                if (!raw.isSuccessful()) {
                    raw.close();
                    failed(callback, main, c, raw, new IOException("HTTP " + raw.code() + " " + raw.message()));
                    return;
                }
                try {
                    T body = callback.convertResponse(raw);
                    // Only String bodies are cached, and only in memory until the process ends;
                    // OkGo keeps converted bodies in its database cache.
                    if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE && body instanceof String) CACHE.put(cacheKey(), body);
                    Response<T> response = Response.success(false, body, c, raw);
                    main.post(() -> {
                        callback.onSuccess(response);
                        callback.onFinish();
                    });
                } catch (Throwable t) {
                    failed(callback, main, c, raw, t);
                } finally {
                    raw.close();
                }
            }
        });
    }

    private void failed(Callback<T> callback, Handler main, Call c, okhttp3.Response raw, Throwable e) {
        final Object cached = cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE ? CACHE.get(cacheKey()) : null;
        main.post(() -> {
            if (cached != null) {
                callback.onCacheSuccess(Response.success(true, (T) cached, c, raw));
            } else {
                callback.onError(Response.error(false, c, raw, e));
            }
            callback.onFinish();
        });
    }
}
