/*
 * EventBus wrapper that DispatchEvent fills with the whole "closeMoveWin" EventType; data stays
 * null after the no-arg constructor.
 */
package com.ys100.modulesuperwebview.EventManager.MyEvent;

public class CloseMoveWinEvent<T> {
    T data;

    public CloseMoveWinEvent() {
    }

    public CloseMoveWinEvent(T t) {
        this.data = t;
    }

    public T getData() {
        return data;
    }

}
