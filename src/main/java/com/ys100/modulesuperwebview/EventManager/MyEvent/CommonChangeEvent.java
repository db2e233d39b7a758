package com.ys100.modulesuperwebview.EventManager.MyEvent;

/**
 * Posted for "commonChange"; data is the EventType unless noted.
 */
public class CommonChangeEvent<T> {
    T data;

    public CommonChangeEvent(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
