package com.ys100.modulesuperwebview.EventManager.MyEvent;

/**
 * Posted for "openWin" from OtherActivity/ShareActivity; the payload (the EventType) is read with getT.
 */
public class NativeOpenWinOtherEvent<T> {
    T t;

    public NativeOpenWinOtherEvent(T t) {
        this.t = t;
    }

    public T getT() {
        return t;
    }
}
