package com.lorvavo.ysnotesdk.main.bean;

/**
 * Handwriting recognition answer: code 0 means data holds the recognised text.
 */
public class GetTextBean {
    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
