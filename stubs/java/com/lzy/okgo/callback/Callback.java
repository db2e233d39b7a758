// Stand-in for OkGo 3.x's com.lzy.okgo.callback.Callback: what a request reports, on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onCacheSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void uploadProgress(Progress progress);

    void downloadProgress(Progress progress);

    /** Turns the raw reply into T; runs on the background thread. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
