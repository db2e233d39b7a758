/*
 * Singleton HTTP helper around one OkHttpClient, which init must create before any request is
 * made. post checks the network and shows loading on the main thread, then enqueues the call.
 * OkHttp's callback thread reads and parses the body, and the result is posted back to the main
 * thread. postSync runs the call on the caller's thread. The token is read from the preferences
 * for each request, so a new login applies from the next call.
 */
package com.lorvavo.ysnotesdk.main.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorvavo.ysnotesdk.logs.SmartPenLog;
import com.lorvavo.ysnotesdk.main.callback.OnYsRequestListener;
import com.lorvavo.ysnotesdk.main.utils.SmartPenModuleConfig;
import com.lorvavo.ysnotesdk.main.utils.SmartPenNetworkUtils;
import com.lorvavo.ysnotesdk.main.utils.YsSharePreferenceHelper;
import com.lorvavo.ysnotesdk.oss.utlis.GsonUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * JSON POSTs of the SDK (note server, handwriting recognition). The answer is parsed into the type the
 * listener is declared with, and the listener is called on the main thread. The login token, once held,
 * goes along in the "token" header.
 */
public class YsNoteHttpUtils {
    private static final String TAG = YsNoteHttpUtils.class.getSimpleName();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Null until init runs; both post and postSync use it.
     */
    private OkHttpClient okHttpClient;
    /**
     * Holds the application context, so the singleton keeps no activity alive.
     */
    private Context context;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private YsNoteHttpUtils() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance, and JVM class initialisation
     * makes that thread-safe.
     */
    private static class Holder {
        private static final YsNoteHttpUtils INSTANCE = new YsNoteHttpUtils();
    }

    public static YsNoteHttpUtils getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        // 15 s to connect and 30 s for each read or write, after which the call fails into
        // onFailure or the sync catch.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    private Request request(String url, String jsonBody) {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, jsonBody));
        // Read on every request; with no stored token the header is left out.
        String token = YsSharePreferenceHelper.getInstance().getStringValue(SmartPenModuleConfig.SharePreference.TOKEN);
        if (token != null) builder.header("token", token);
        return builder.build();
    }

    /**
     * Posts jsonBody to url; type is handed back unchanged in onSuccessAndUpdateUI.
     */
    public <T> void post(String url, String jsonBody, final int type, final OnYsRequestListener<T> listener) {
        // Resolved once on the calling thread from the listener's class, before any work is
        // posted.
        final Type resultType = resultType(listener);
        // Everything here runs on the main thread, so onNoNetwork and onShowLoading reach the
        // listener there even when post is called from a worker.
        mHandler.post(() -> {
            if (!SmartPenNetworkUtils.isNetworkConnected(context)) {
                listener.onNoNetwork();
                return;
            }
            listener.onShowLoading();
            okHttpClient.newCall(request(url, jsonBody)).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    SmartPenLog.e(TAG, "post " + url + " : " + e);
                    // OkHttp calls back on its own threads, so the listener is switched back to
                    // the main thread.
                    mHandler.post(() -> {
                        listener.onHideLoading();
                        listener.onError(e.getMessage());
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body;
                    try {
                        // The body can be read only once; a failed read is treated as a network
                        // failure.
                        body = response.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    T result = null;
                    // The default error carries the HTTP status, for example 500 gives the message
                    // with 500, and no parse is tried. A 2xx whose parse throws switches to the
                    // data error text. A 2xx whose body parses to null, such as the JSON null,
                    // keeps the status message with 200.
                    String error = "请求失败 : " + response.code();
                    if (response.isSuccessful()) {
                        try {
                            result = GsonUtils.getInstance().fromJson(body, resultType);
                        } catch (RuntimeException e) {
                            error = "数据异常";
                        }
                    }
                    final T data = result;
                    final String message = error;
                    mHandler.post(() -> {
                        listener.onHideLoading();
                        // A null result, from a failed status or a failed or empty parse, goes to
                        // onError after loading is hidden.
                        if (data != null) {
                            listener.onSuccessAndUpdateUI(type, data);
                        } else {
                            listener.onError(message);
                        }
                    });
                }
            });
        });
    }

    /**
     * Posts on the calling thread; null when the server can't be reached or answers nothing usable.
     */
    public <T> T postSync(String url, String jsonBody, Class<T> cls) {
        // try-with-resources closes the response, and with it the body, on every path.
        try (Response response = okHttpClient.newCall(request(url, jsonBody)).execute()) {
            if (!response.isSuccessful()) return null;
            return GsonUtils.getInstance().fromJson(response.body().string(), cls);
        } catch (IOException | RuntimeException e) {
            SmartPenLog.e(TAG, "postSync " + url + " : " + e);
            return null;
        }
    }

    /** The T of the listener's declared OnYsRequestListener<T>. */
    private static Type resultType(Object listener) {
        // Only interfaces declared directly on the listener's own class are checked; an anonymous
        // new OnYsRequestListener<X>() gives X, and anything else falls back to Object.class.
        for (Type t : listener.getClass().getGenericInterfaces()) {
            if (t instanceof ParameterizedType
                    && ((ParameterizedType) t).getRawType() == OnYsRequestListener.class) {
                return ((ParameterizedType) t).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }
}
