/*
 * Holds the reply to the login-page URL query. code and msg come either from the reply or from the
 * constructor, and data carries the url only when the reply filled it.
 */
package com.ys100.modulepage.bean;

/**
 * Reply {code, msg, data:{url}} of the login-page URL query.
 */
public class UrlBean {

    private int code;
    private String msg;
    private DataBean data;

    /**
     * This constructor never sets data, so getData returns null on an object built this way, and
     * callers must check it before calling getUrl.
     */
    public UrlBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
