/*
 * Single callback passing a success flag and an untyped result the receiver must cast.
 */
package com.lorvavo.ysnotesdk.oss.callback;

public interface OnHttpCallBackListen {
    void onResult(boolean success, Object result);
}
