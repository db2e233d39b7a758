/*
 * Funnels both inbound paths, API requests and H5 messages, into the single abstract
 * DispatchH5Event, so a subclass handles either source the same way without extra filtering.
 */
package com.ys100.modulesuperwebview.EventManager;

import com.ys100.modulesuperwebview.EventType;
import com.ys100.modulesuperwebview.SuperWebListener.MyApiListener;
import com.ys100.modulesuperwebview.SuperWebListener.MyH5Listener;

/**
 * 接受H5 或者Native请求
 */
public abstract class EventMagManager implements MyApiListener.onH5RequestListener<EventType>, MyH5Listener.onH5ReceiveListener<EventType> {
    /**
     * 派发H5事件
     */
    public abstract void DispatchH5Event(EventType eventType);

    @Override
    public void request(EventType eventType) {
        DispatchH5Event(eventType);
    }

    @Override
    public void onH5Receive(EventType eventType) {
        DispatchH5Event(eventType);
    }
}
