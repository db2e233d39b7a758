/*
 * EventBus wrapper that DispatchEvent posts for "login_api" with the full EventType; data is null
 * after the no-arg constructor.
 */
package com.ys100.modulesuperwebview.EventManager.MyEvent;

public class FuTLoginEvent<T> {
    T data;

    public FuTLoginEvent() {
    }

    public FuTLoginEvent(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
