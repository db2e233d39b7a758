/*
 * Wraps a token reply whose code, message and nested data are checked before the token is read.
 */
package com.ys100.modulelib.model;

import com.ys100.modulelib.Constants;

/**
 * /order/getToken、/Yslogin/getToken 返回：code 1 成功，data.token 为临时令牌
 */
public class BasisTokenBean {
    private int code;
    private String msg;
    private DataBean data;

    public BasisTokenBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public boolean isSuccess() {
        // Needs both code 1 and a data object; the token inside may still be null.
        return code == 1 && data != null;
    }

    public boolean isReLogin() {
        // Judged from the message text alone, through Constants.isReLogin.
        return Constants.isReLogin(msg);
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
        private String token;

        public String getToken() {
            return token;
        }
    }
}
