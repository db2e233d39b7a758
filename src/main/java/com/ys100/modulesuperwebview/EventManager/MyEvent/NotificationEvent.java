/*
 * EventBus wrapper that DispatchEvent posts for "messageUpdateData" with the full EventType.
 */
package com.ys100.modulesuperwebview.EventManager.MyEvent;

public class NotificationEvent<T> {
    T data;

    public NotificationEvent() {
    }

    public NotificationEvent(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
