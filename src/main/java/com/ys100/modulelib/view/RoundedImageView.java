/*
 * Draws an image view's content clipped to a circle centred in the view, whose diameter is the
 * smaller of width and height, so a 200×100 view shows a circle of radius 50 centred at (100, 50).
 */
package com.ys100.modulelib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形图片（头像）
 */
public class RoundedImageView extends AppCompatImageView {
    /**
     * Reused across draws to avoid allocating a Path on every frame; reset each time because the
     * size may change.
     */
    private final Path clip = new Path();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save/restore limits the circular clip to the image drawing, so later drawing on the same
        // canvas is not clipped.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
