package com.ys100.modulesuperwebview.EventManager.MyEvent;

/**
 * Posted for "orgChange"; data is the EventType unless noted.
 */
public class OnOrgChange<T> {
    T data;

    public OnOrgChange(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
