/*
 * Declares lifecycle and result callbacks for async requests.
 */
package com.ys100.modulelib.net;

public interface ISimpleCallback {

    void onStart();

    void onFinish();

    void onFail(Throwable t);

    void onError(String error);

    void onSuccess(String content);

}
