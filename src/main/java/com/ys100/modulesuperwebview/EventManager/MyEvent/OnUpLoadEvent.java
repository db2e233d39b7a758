/*
 * EventBus wrapper that DispatchEvent posts for "updateImageOrVideo", carrying the full EventType.
 */
package com.ys100.modulesuperwebview.EventManager.MyEvent;

public class OnUpLoadEvent<T> {
    public static String ON_UP_LOAD="_up_load";

    T data;

    public OnUpLoadEvent() {
    }

    public OnUpLoadEvent(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
