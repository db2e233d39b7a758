/*
 * Generic holder for a download-list payload. It has no setter, so data is set only by the
 * constructor and stays null with the no-arg one.
 */
package com.ys100.modulesuperwebview.EventManager.MyEvent;

public class NativeDownLoadListEvent<T> {
    T data;

    public NativeDownLoadListEvent() {
    }

    public NativeDownLoadListEvent(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
