package com.ys100.modulesuperwebview.EventManager.MyEvent;

/**
 * Posted for "hideTabBar" (data: the event's JSONObject); data is the EventType unless noted.
 */
public class HideTabBatEvent<T> {
    T data;

    public HideTabBatEvent(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
