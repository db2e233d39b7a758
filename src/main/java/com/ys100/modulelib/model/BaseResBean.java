/*
 * Holds a reply with a status string, an error code and message, and a typed result; the two
 * checks read status and errorCode so callers can branch.
 */
package com.ys100.modulelib.model;

import com.ys100.modulelib.Constants;

/**
 * 支付服务返回结构：status 为 "SUCCESS" 表示成功；errorCode 为 EC0001 表示令牌过期
 */
public class BaseResBean<T> {
    private String status;
    private String errorCode;
    private String errorMsg;
    private T result;

    public BaseResBean() {
    }

    /**
     * Sets only the message and status, leaving errorCode and result null.
     */
    public BaseResBean(String errorMsg, String status) {
        this.errorMsg = errorMsg;
        this.status = status;
    }

    public boolean isSuccess() {
        // Case-insensitive, so success and SUCCESS both count; a null status gives false.
        return "SUCCESS".equalsIgnoreCase(status);
    }

    public boolean isReLogin() {
        return Constants.EC0001.equals(errorCode);
    }

    public String getStatus() {
        return status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "BaseResBean{status='" + status + "', errorCode='" + errorCode + "', errorMsg='" + errorMsg + "', result=" + result + '}';
    }
}
