/*
 * Holds an event name and its JSON payload. Both are set once in the constructor and are only read
 * back through the getters.
 */
package com.ys100.ysonlinepreview.bean;

import org.json.JSONObject;

/**
 * 预览事件：事件名和 H5 传来的数据
 */
public class YsEventData {
    private String eventName;
    private JSONObject object;

    public YsEventData(String eventName, JSONObject object) {
        this.eventName = eventName;
        this.object = object;
    }

    public String getEventName() {
        return eventName;
    }

    public JSONObject getObject() {
        return object;
    }
}
