/*
 * Holds one preview event: its name and the JSON data the H5 page sent with it. PreViewHelper
 * reads both fields.
 */
package com.ys100.yscloudpreview.bean;

import org.json.JSONObject;

/**
 * 预览事件：事件名和 H5 传来的数据
 */
public class EventData {
    private String eventName;
    /**
     * The data is the JSONObject that was passed in. Nothing here copies or checks it.
     */
    private JSONObject data;

    public EventData(String eventName, JSONObject data) {
        this.eventName = eventName;
        this.data = data;
    }

    public String getEventName() {
        return eventName;
    }

    public JSONObject getData() {
        return data;
    }
}
