package com.ys100.modulesuperwebview.EventManager.MyEvent;

/**
 * Posted for "CallNativePreview2*"/"setCoordinationUrl"; data is the EventType unless noted.
 */
public class YsFilePreviewEvent<T> {
    T data;

    public YsFilePreviewEvent(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
