package com.ys100.modulesuperwebview.EventManager.MyEvent;

/**
 * Posted for "CallNativePreviewInit"/"CallNativePreviewChangePage"/"CallNativePreviewShowError"/"readPreviewCacheUrl"/"writePreviewCacheUrl"; data is the EventType unless noted.
 */
public class FilePreviewEvent<T> {
    T data;

    public FilePreviewEvent(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
