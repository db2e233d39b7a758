/*
 * Wraps the order-list reply. The caller checks isSuccess first, then isReLogin to see whether the
 * session has ended, and only on success reads data.rows (one page of orders) and data.total.
 */
package com.ys100.modulepage.me.entity;

import com.ys100.modulelib.Constants;

import java.util.List;

/**
 * Reply of the order list: {code, msg, data:{rows, total}}.
 */
public class BuyHistoryListBean {

    private int code;
    private String msg;
    private DataBean data;

    /**
     * Only code 1 counts as success. Any other value, including 0 when the reply left code out,
     * counts as failure.
     */
    public boolean isSuccess() {
        return code == 1;
    }

    /**
     * The decision comes from the msg text through Constants.isReLogin, not from code.
     */
    public boolean isReLogin() {
        return Constants.isReLogin(msg);
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BuyHistoryBean> rows;
        private int total;

        public List<BuyHistoryBean> getRows() {
            return rows;
        }

        public int getTotal() {
            return total;
        }
    }
}
