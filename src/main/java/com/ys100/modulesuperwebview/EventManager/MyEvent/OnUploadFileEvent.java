package com.ys100.modulesuperwebview.EventManager.MyEvent;

/**
 * Posted for local files chosen for upload (data: pid → paths); data is the EventType unless noted.
 */
public class OnUploadFileEvent<T> {
    T data;

    public OnUploadFileEvent(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
