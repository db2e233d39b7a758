/*
 * Provides one shared OkHttpClient, built from OkHttpCertUtils' builder. Its network interceptor
 * wraps every response body in an OkHttpProgressResponseBody keyed by the request URL. Progress
 * reports go to the static responseListener, which looks up the listener registered under the same
 * key. Callers register a listener before a load and unregister it afterwards. The holder class
 * creates the client on the first INSTANCE() call.
 */
package com.calvitec.mvvm.utils.glide;

import com.calvitec.mvvm.utils.net.OkHttpCertUtils;

import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加 Okhttp 网络拦截框架
 */
public final class OkHttpLoadImage {

    private OkHttpClient okHttpClient;
    /**
     * Keyed by getKey(), so a second listener with the same key replaces the first. Every access
     * synchronizes on the map itself.
     */
    private static final HashMap<String, OnProgressListener> progressListenerMap = new HashMap<>();
    /**
     * The lookup happens under the lock, but the callback runs outside it, so a slow listener does
     * not hold up register or unregister.
     */
    private static final OkHttpProgressResponseBody.OnResponseListener responseListener = (key, progress) -> {
        OnProgressListener onProgressListener;
        synchronized (progressListenerMap) {
            onProgressListener = progressListenerMap.get(key);
        }
        if (onProgressListener != null) {
            onProgressListener.onProgress(progress);
        }
    };

    private OkHttpLoadImage() {
        initOkHttp();
    }

    private void initOkHttp() {
        okHttpClient = OkHttpCertUtils.createCertOkHttpBuilder()
                // 网络拦截器
                .addNetworkInterceptor(chain -> {
                    Request request = chain.request();

                    Response response = chain.proceed(request);
                    OkHttpProgressResponseBody okHttpProgressResponseBody =
                            new OkHttpProgressResponseBody(response, request.url().toString());
                    okHttpProgressResponseBody.addOnResponseListener(responseListener);
                    return response
                            .newBuilder()
                            .body(okHttpProgressResponseBody)
                            .build();
                })
                .build();
    }

    private static class SingletonHolder {
        /**
         * Class initialization of the holder makes the client lazy and built once, with no
         * explicit locking.
         */
        private final static OkHttpLoadImage instance = new OkHttpLoadImage();
    }

    public static OkHttpClient INSTANCE() {
        return OkHttpLoadImage.SingletonHolder.instance.okHttpClient;
    }

    /**
     * 添加到进度监听列表
     * @param listener 进度监听器
     */
    public static void register(OnProgressListener listener){
        if (listener != null){
            synchronized (progressListenerMap) {
                progressListenerMap.put(listener.getKey(), listener);
            }
        }
    }

    /**
     * 从进度监听器中移除
     * @param listener 进度监听器
     */
    public static void unRegister(OnProgressListener listener){
        if (listener != null){
            synchronized (progressListenerMap) {
                // Removes by key alone, so it also removes any other listener that was registered
                // under the same key.
                progressListenerMap.remove(listener.getKey());
            }
        }
    }

    public interface OnProgressListener {

        String getKey();

        /**
         * 更新下载进度
         * @param progress 下载进度
         */
        void onProgress(float progress);
    }
}
