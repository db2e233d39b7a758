/*
 * Holds one page's drawing surface, a Bitmap and a Canvas, together with the note id, book, page
 * and order numbers that place it, and a boolean drawn flag. Callers fill every field through
 * plain setters. release frees the bitmap's pixels and drops both references, so getBitmap and
 * getCanvas return null until new ones are set.
 */
package com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.bean;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * One page being drawn: its bitmap and canvas, the note, book and page it belongs to, and whether it
 * changed since it was saved.
 */
public class CanvasData2 {
    private Bitmap bitmap;
    private Canvas canvas;
    private String noteId;
    private int bookId;
    private int pageId;
    private int orderId;
    private boolean isDraw;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public boolean isDraw() {
        return isDraw;
    }

    public void setDraw(boolean draw) {
        isDraw = draw;
    }

    /**
     * The isRecycled check keeps recycle from running twice on the same bitmap, and a second call
     * finds bitmap null and only re-clears the fields.
     */
    public void release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        canvas = null;
    }

    @Override
    public String toString() {
        // The bitmap and canvas are left out, so logging never touches pixel data.
        return "CanvasData2{noteId=" + noteId + ", bookId=" + bookId + ", pageId=" + pageId + ", orderId=" + orderId
                + ", isDraw=" + isDraw + "}";
    }
}
