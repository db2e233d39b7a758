package com.lorvavo.ysnotesdk.main.bean;

/**
 * One page image of a note: its file and the order, page and book read from the file name.
 */
public class PreviewPageBean {
    private int bookId;
    private int orderId;
    private int page;
    private String path;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
