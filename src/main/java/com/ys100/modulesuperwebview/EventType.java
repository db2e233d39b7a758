/*
 * Generic event holder that pairs a name with a payload and the object that sent it; fromAct is
 * transient, so serialization leaves it out.
 */
package com.ys100.modulesuperwebview;

public class EventType<T> {
    String eventName;
    T data;
    transient Object fromAct;

    public EventType(String eventName, T data, Object fromAct) {
        this.eventName = eventName;
        this.data = data;
        this.fromAct = fromAct;
    }
    public EventType(){

    }

    public Object getFromAct() {
        return fromAct;
    }

    public String getEventName() {
        return eventName;
    }

    public T getData() {
        return data;
    }
}
