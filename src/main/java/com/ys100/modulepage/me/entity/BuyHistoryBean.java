/*
 * Read-only holder for one bought capacity order in the order-list reply. Every value, including
 * the price and the dates, stays the String the reply gave, with no parsing.
 */
package com.ys100.modulepage.me.entity;

/**
 * One bought capacity order.
 */
public class BuyHistoryBean {

    private String pay_time;
    private String order_name;
    private String end_time;
    private String pay_date;
    private String order_price;

    public String getPay_time() {
        return pay_time;
    }

    public String getOrder_name() {
        return order_name;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getPay_date() {
        return pay_date;
    }

    public String getOrder_price() {
        return order_price;
    }
}
