/*
 * Holds the order number and the pay-info string returned after placing an order.
 */
package com.ys100.modulelib.model;

/**
 * 统一下单结果
 */
public class OrderResponseBean {
    private String orderNo;
    private String appPayInfo;

    public String getOrderNo() {
        return orderNo;
    }

    public String getAppPayInfo() {
        return appPayInfo;
    }
}
