/*
 * EventBus wrapper for "download" whose payload is read through getT; DispatchEvent puts the full
 * EventType in it.
 */
package com.ys100.modulesuperwebview.EventManager.MyEvent;

public class OnDownLoadEvent<T> {

    public static String DOWN_LOAD_EVENT="_DOWN_LOAD_EVENT";
    T t;

    public OnDownLoadEvent() {
    }

    public OnDownLoadEvent(T t) {
        this.t = t;
    }

    public T getT() {
        return t;
    }
}
