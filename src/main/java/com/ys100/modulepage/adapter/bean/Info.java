package com.ys100.modulepage.adapter.bean;

/**
 * Header row of the transfer lists: type 0 heads the running items, type 2 the finished ones.
 */
public class Info extends BaseInfo {

    public Info(int type, String filePath) {
        super(type, filePath);
    }
}
