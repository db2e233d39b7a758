package com.ys100.modulesuperwebview.EventManager.MyEvent;

/**
 * Posted for "ThirdPartyShare"; data is the EventType unless noted.
 */
public class ShareEventMessage<T> {
    T data;

    public ShareEventMessage(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
