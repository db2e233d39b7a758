package com.lorvavo.ysnotesdk.main.ui.widget.bookpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.Scroller;

/**
 * Page-turn animation of the canvas view: the page being left slides out over the page being opened.
 * The view drives it from computeScroll and hears of each frame and of the end through the callback.
 */
public class BooKPageViewUtils {
    private static final int DURATION = 400;
    private Scroller scroller;
    private InvalidateCallback callback;
    private Bitmap fromBitmap, toBitmap, bgBitmap;
    private int width, height;
    private boolean next;
    private boolean running;

    public void init(Context context, InvalidateCallback callback) {
        this.scroller = new Scroller(context);
        this.callback = callback;
    }

    public void setDrawBitmap(Bitmap from, Bitmap to, Bitmap bg) {
        this.fromBitmap = from;
        this.toBitmap = to;
        this.bgBitmap = bg;
    }

    public void onMeasure(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Turns forward: the current page slides out to the left. */
    public void nextAnim() {
        start(true);
    }

    /** Turns back: the previous page slides in from the left. */
    public void lastAnim() {
        start(false);
    }

    private void start(boolean next) {
        this.next = next;
        running = true;
        scroller.forceFinished(true);
        scroller.startScroll(0, 0, width, 0, DURATION);
        callback.onBookPagePostInvalidate();
    }

    public void onDraw(Canvas canvas) {
        Rect page = new Rect(0, 0, width, height);
        int offset = scroller.getCurrX();
        Bitmap under = next ? toBitmap : fromBitmap;
        Bitmap over = next ? fromBitmap : toBitmap;
        draw(canvas, under, page);
        Rect moving = next ? new Rect(-offset, 0, width - offset, height) : new Rect(offset - width, 0, offset, height);
        draw(canvas, over, moving);
    }

    private void draw(Canvas canvas, Bitmap bitmap, Rect rect) {
        if (bgBitmap != null && !bgBitmap.isRecycled()) canvas.drawBitmap(bgBitmap, null, rect, null);
        if (bitmap != null && !bitmap.isRecycled()) canvas.drawBitmap(bitmap, null, rect, null);
    }

    public void computeScroll() {
        if (!running) return;
        if (scroller.computeScrollOffset()) {
            callback.onBookPagePostInvalidate();
        } else {
            running = false;
            callback.onBookPageAnimationEnd();
        }
    }
}
