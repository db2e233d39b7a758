/*
 * Value object for one eraser point: every field is set once in the constructor and only read
 * through getters. The constructor's action argument is stored as type. noteId, bookId and pageId
 * place the point, and width is kept as passed in.
 */
package com.lorvavo.ysnotesdk.main.bean;

/**
 * One eraser point in page units. type is the touch action: 0 down, 1 move, 2 up.
 */
public class EraserDots2 {
    private String noteId;
    private int type;
    private float x;
    private float y;
    private int bookId;
    private int pageId;
    private int width;

    public EraserDots2(String noteId, int action, float x, float y, int bookId, int pageId, int width) {
        this.noteId = noteId;
        this.type = action;
        this.x = x;
        this.y = y;
        this.bookId = bookId;
        this.pageId = pageId;
        this.width = width;
    }

    public String getNoteId() {
        return noteId;
    }

    public int getType() {
        return type;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getBookId() {
        return bookId;
    }

    public int getPageId() {
        return pageId;
    }

    public int getWidth() {
        return width;
    }
}
