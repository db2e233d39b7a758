package com.ys100.modulesuperwebview.EventManager.MyEvent;

/**
 * Posted for "CallRuleAlert"; data is the EventType unless noted.
 */
public class CallRuleAlertEvent<T> {
    T data;

    public CallRuleAlertEvent(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
