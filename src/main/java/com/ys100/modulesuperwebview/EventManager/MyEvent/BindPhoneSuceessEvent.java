package com.ys100.modulesuperwebview.EventManager.MyEvent;

/**
 * Posted for "bindPhoneSuceess"; data is the EventType unless noted.
 */
public class BindPhoneSuceessEvent<T> {
    T data;

    public BindPhoneSuceessEvent(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
