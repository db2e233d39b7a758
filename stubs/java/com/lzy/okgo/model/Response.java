// Stand-in for OkGo 3.x's com.lzy.okgo.model.Response: a converted body, or the failure.
package com.lzy.okgo.model;

import okhttp3.Call;

public final class Response<T> {
    private T body;
    private Throwable exception;
    private boolean fromCache;
    private okhttp3.Response rawResponse;
    private Call rawCall;

    public static <T> Response<T> success(boolean fromCache, T body, Call call, okhttp3.Response raw) {
        Response<T> r = new Response<>();
        r.fromCache = fromCache;
        r.body = body;
        r.rawCall = call;
        r.rawResponse = raw;
        return r;
    }

    public static <T> Response<T> error(boolean fromCache, Call call, okhttp3.Response raw, Throwable e) {
        Response<T> r = new Response<>();
        r.fromCache = fromCache;
        r.rawCall = call;
        r.rawResponse = raw;
        r.exception = e;
        return r;
    }

    public T body() {
        return body;
    }

    public int code() {
        return rawResponse == null ? -1 : rawResponse.code();
    }

    public String message() {
        // With no raw response this stub gives the exception's message, where OkGo's Response
        // gives null.
        if (rawResponse != null) return rawResponse.message();
        return exception == null ? null : exception.getMessage();
    }

    public Throwable getException() {
        return exception;
    }
}
