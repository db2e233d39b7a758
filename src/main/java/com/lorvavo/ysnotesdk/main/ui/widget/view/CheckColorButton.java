/*
 * Draws a round color swatch and overlays a bitmap on it, for picking a color. onSizeChanged fixes
 * the circle's center, its radius and the bitmap's bounds from the view size. onDraw then paints
 * the circle in the color from setColor, with black before any call, and stretches the bitmap over
 * the whole view.
 */
package com.lorvavo.ysnotesdk.main.ui.widget.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.lorvavo.ysnotesdk.R;

public class CheckColorButton extends View {

    /**
     * Set only in onSizeChanged, so they stay zero until the view is first laid out.
     */
    private float cx,cy,radius;
    private Paint paint;
    private RectF rectF;

    private Bitmap bgBitmap;
    private int color;
    /**
     * Writes the color into the shared paint right away, so the next onDraw uses it without any
     * other step.
     */
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        postInvalidate();
    }

    public CheckColorButton(Context context) {
        super(context);
        initView();
    }

    public CheckColorButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckColorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CheckColorButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Called by every constructor; the bitmap is decoded once and reused for each draw.
     */
    private void initView() {
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        bgBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_check_color);
    }

    /**
     * The circle is painted first so the bitmap, drawn second, lies on top of it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(cx, cy, radius, paint);
        canvas.drawBitmap(bgBitmap, null, rectF, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cx = w / 2f;
        cy = h / 2f;
        // The radius comes from half the width only, less a 5dp margin: width 100px at density 2
        // gives 50 - 10 = 40px.
        radius = cx - ViewUtils.dip2px(getContext(), 5f);

        rectF = new RectF();
        rectF.top = 0;
        rectF.bottom = h;
        rectF.left = 0;
        rectF.right = w;
    }
}
