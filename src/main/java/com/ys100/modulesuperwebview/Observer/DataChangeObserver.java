/*
 * Callback that receives each value an EventDataObservable broadcasts to listeners.
 */
package com.ys100.modulesuperwebview.Observer;

public interface DataChangeObserver<T> {
    void updataEvent(T t);
}
