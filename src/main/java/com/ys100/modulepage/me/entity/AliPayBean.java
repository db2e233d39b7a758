package com.ys100.modulepage.me.entity;

/**
 * The Alipay SDK's result map (resultStatus, result, memo); "9000" means paid.
 */
public class AliPayBean {

    private String resultStatus;
    private String result;
    private String memo;

    public boolean isSuccess() {
        return "9000".equals(resultStatus);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
