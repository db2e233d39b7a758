/*
 * Callback that delivers a named event with a JSON payload to H5.
 */
package com.ys100.ysonlinepreview.listener;

import org.json.JSONObject;

public interface YsSendEventToHtml5Listener {
    void sendEventToHtml5(String eventName, JSONObject object);
}
