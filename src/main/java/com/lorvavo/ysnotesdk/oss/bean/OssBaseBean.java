package com.lorvavo.ysnotesdk.oss.bean;

/**
 * The upload and cloud servers' envelope: code (1 = ok), message and the data as JSON text.
 */
public class OssBaseBean {
    private int code;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
