package com.ys100.modulesuperwebview.EventManager.MyEvent;

/**
 * Posted for "openURL"; data is the EventType unless noted.
 */
public class OpenURLEvent<T> {
    T data;

    public OpenURLEvent(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
