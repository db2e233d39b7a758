/*
 * Response holder for a payment configuration code and an integer pay type, with plain accessors
 * and no checks.
 */
package com.ys100.modulelib.model;

public class EnterPrisePWResBean {
    private String payCoConfigCode;
    private int    payType;

    public String getPayCoConfigCode() {
        return payCoConfigCode;
    }

    public void setPayCoConfigCode(String payCoConfigCode) {
        this.payCoConfigCode = payCoConfigCode;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
