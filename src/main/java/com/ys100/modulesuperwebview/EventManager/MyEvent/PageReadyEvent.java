package com.ys100.modulesuperwebview.EventManager.MyEvent;

/**
 * Posted for "page_ready"; data is the EventType unless noted.
 */
public class PageReadyEvent<T> {
    T data;

    public PageReadyEvent(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
