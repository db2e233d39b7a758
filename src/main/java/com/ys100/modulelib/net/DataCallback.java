/*
 * Declares a callback that adds a typed onSuccess to ICallback.
 */
package com.ys100.modulelib.net;

public interface DataCallback<T> extends ICallback {
    T onSuccess(Class<T> result);
}
