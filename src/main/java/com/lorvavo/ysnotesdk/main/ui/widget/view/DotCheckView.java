/*
 * Draws a round dot that toggles between two fill colors, with a check icon on top when it is
 * checked. The checked state and radius come from the standard checked and radius XML attributes,
 * or from setCheck and setRadius. onSizeChanged fixes the center and the icon's square bounds from
 * the view size and the current radius. onDraw reads the flag on every pass and picks the color
 * and the icon from it.
 */
package com.lorvavo.ysnotesdk.main.ui.widget.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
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

public class DotCheckView extends View {

    /**
     * The first is the unchecked fill and the second is the checked fill, set in initView.
     */
    private int bgColor1,bgColor2;
    /**
     * 15 pixels by default, and it stays 15 when the single-argument constructor is used, since
     * that path reads no attributes.
     */
    private float radius = 15;
    private Paint paint;
    private Bitmap cBitmap;
    private float cx,cy;
    private boolean isCheck = false;
    private RectF cRectF;

    public DotCheckView(Context context) {
        super(context);
        initView();
    }

    public DotCheckView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Results come back in the order of the requested array, so index 0 is checked and index 1
        // is radius.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.checked, android.R.attr.radius}, defStyleAttr, 0);
        isCheck = typedArray.getBoolean(0, false);
        // Converts any dimension unit to whole pixels, and falls back to 15 when the attribute is
        // absent.
        radius = typedArray.getDimensionPixelSize(1, 15);
        typedArray.recycle();
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DotCheckView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.checked, android.R.attr.radius}, defStyleAttr, defStyleRes);
        isCheck = typedArray.getBoolean(0, false);
        radius = typedArray.getDimensionPixelSize(1, 15);
        typedArray.recycle();
        initView();
    }

    public void setCheck(boolean isCheck){
        this.isCheck = isCheck;
        postInvalidate();
    }

    public float getRadius() {
        return radius;
    }

    /**
     * Redraws the circle at the new size, but the icon's bounds are computed only in
     * onSizeChanged, so the icon keeps its old size until the next size change.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        postInvalidate();
    }

    private void initView() {
        bgColor1 = Color.parseColor("#C3CBE0");
        bgColor2 = Color.parseColor("#595E75");
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor1);
        cBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_choose);
    }

    /**
     * The color is set on every draw because one Paint serves both states.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isCheck) {
            paint.setColor(bgColor2);
            canvas.drawCircle(cx, cy, radius, paint);
            canvas.drawBitmap(cBitmap, null, cRectF, null);
        } else {
            paint.setColor(bgColor1);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // check icon is a square of side "radius", centered in the view
        float scale = radius / 2f;
        cx = w / 2f;
        cy = h / 2f;

        // With radius 30 in a 100x100 view, scale is 15, so the icon fills 35 to 65 on both axes.
        cRectF = new RectF();
        cRectF.top = cy - scale;
        cRectF.bottom = cy + scale;
        cRectF.left = cx - scale;
        cRectF.right = cx + scale;
    }
}
