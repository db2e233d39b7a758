package com.ys100.modulesuperwebview.EventManager.MyEvent;

/**
 * Posted for "showPreviewPage"/"changePreviewFileAndImage"/"deleteFile"/"newCoordinationPrev"; data is the EventType unless noted.
 */
public class ShowPreviewPageEvent<T> {
    T data;

    public ShowPreviewPageEvent(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
