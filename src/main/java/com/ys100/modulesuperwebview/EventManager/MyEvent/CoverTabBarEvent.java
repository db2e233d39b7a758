/*
 * EventBus wrapper for "coverTabBar" that carries the full EventType; data is null when the
 * wrapper is built with no argument.
 */
package com.ys100.modulesuperwebview.EventManager.MyEvent;

public class CoverTabBarEvent<T> {
    T data;

    public CoverTabBarEvent() {
    }

    public CoverTabBarEvent(T t) {
        this.data = t;
    }

    public T getData() {
        return data;
    }
}
