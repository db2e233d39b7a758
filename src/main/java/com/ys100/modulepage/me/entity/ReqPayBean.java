package com.ys100.modulepage.me.entity;

/**
 * reqParam of the appPay call: pay type (1 Alipay, 2 WeChat), the order and the pay configuration.
 */
public class ReqPayBean {

    private final int payType;
    private final String orderNo;
    private final String payCoConfigCode;

    public ReqPayBean(int payType, String orderNo, String payCoConfigCode) {
        this.payType = payType;
        this.orderNo = orderNo;
        this.payCoConfigCode = payCoConfigCode;
    }
}
