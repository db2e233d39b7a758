package com.ys100.modulesuperwebview.EventManager.MyEvent;

/**
 * Posted for "openWin" from GroupFragment; the payload (the EventType) is read with getT.
 */
public class NativeOpenWinGroupEvent<T> {
    T t;

    public NativeOpenWinGroupEvent(T t) {
        this.t = t;
    }

    public T getT() {
        return t;
    }
}
