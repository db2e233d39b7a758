/*
 * Generic request listener with loading, success-with-type-and-result, no-network and
 * error-message hooks.
 */
package com.lorvavo.ysnotesdk.main.callback;

public interface OnYsRequestListener<T> {
    void onShowLoading();
    void onHideLoading();
    void onSuccessAndUpdateUI(int type,T t);
    void onNoNetwork();
    void onError(String mssage);
}
