/*
 * Carries an application code and a pay-way number as a plain request bean; fill it through the
 * two-argument constructor, or build it empty and use the setters.
 */
package com.ys100.modulepage.me.entity;

public class EnterprisePWReqBean {
    private String appCode;
    private int payWay;

    public EnterprisePWReqBean() {
    }

    public EnterprisePWReqBean(String appCode, int payWay) {
        this.appCode = appCode;
        this.payWay = payWay;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public int getPayWay() {
        return payWay;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }
}
