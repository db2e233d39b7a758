/*
 * Immutable holder for one transfer-service reply: the numeric code, the message and the data
 * object as passed to the constructor.
 */
package com.ys100.modulepage.Down;

import org.json.JSONObject;

/**
 * A transfer-service reply: {code, message, data}, code 1 = ok.
 */
public class ResponseBean {

    private final int code;
    private final String message;
    /**
     * May be whatever the constructor received, including null; callers check it before reading.
     */
    private final JSONObject data;

    public ResponseBean(int code, String message, JSONObject data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getData() {
        return data;
    }
}
