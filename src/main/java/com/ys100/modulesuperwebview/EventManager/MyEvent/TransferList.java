/*
 * EventBus wrapper for "transferList" that carries the full EventType; it has no no-arg
 * constructor.
 */
package com.ys100.modulesuperwebview.EventManager.MyEvent;

public class TransferList<T> {
    T data;
    public TransferList(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
