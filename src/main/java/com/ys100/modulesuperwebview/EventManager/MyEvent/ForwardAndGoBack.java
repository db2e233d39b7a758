package com.ys100.modulesuperwebview.EventManager.MyEvent;

/**
 * Posted for "forwardAndGoback"; data is the EventType unless noted.
 */
public class ForwardAndGoBack<T> {
    T data;

    public ForwardAndGoBack(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
