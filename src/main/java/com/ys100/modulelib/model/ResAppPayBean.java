/*
 * Result of an app payment call: a message, a payment info string, an order payment number, a
 * result flag and a redirect URL, each stored and returned as given.
 */
package com.ys100.modulelib.model;

public class ResAppPayBean {
	private String msg;
	private String appPayInfo;
	private String orderPayNo;
    /**
     * Stays false unless it is set, for example when the response leaves it out.
     */
    private boolean boolResult;
    private String redirectUrl;

    public boolean isBoolResult() {
        return boolResult;
    }

    public void setBoolResult(boolean boolResult) {
        this.boolResult = boolResult;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getAppPayInfo() {
        return appPayInfo;
    }

    public void setAppPayInfo(String appPayInfo) {
        this.appPayInfo = appPayInfo;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOrderPayNo() { return orderPayNo; }

    public void setOrderPayNo(String orderPayNo) { this.orderPayNo = orderPayNo; }
}
