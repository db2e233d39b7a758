/*
 * Draws a square circular progress control: a grey ring, a red arc sweeping clockwise from the top
 * in proportion to progress/maxProgress, and a centred icon chosen by the current state.
 * setProgress maps its value onto WAIT, LOADING or FINISH, while PAUSE is reached only through
 * setState. FINISH also hides the view. The PAUSE icon is either the loading bitmap or, after
 * setUp(true), a vertically flipped copy made with the matrix built in the constructor. State and
 * progress changes request a redraw through postInvalidate, so they can also be called off the UI
 * thread.
 */
package com.ys100.modulelib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ys100.modulelib.R;

public class CircleSeekBar extends View{
    
    /**
     * Stroke width in pixels for both the ring and the arc; it also sets the inset of the arc's
     * oval in onDraw.
     */
    private static final int CIRCLE_WIDTH = 4;
    private static final int CIRCLE_COLOR = Color.rgb(230, 230, 230);
    private static final int PROGRESS_COLOR = Color.rgb(200, 33, 40);
    public static final int WAIT = 0;
    public static final int LOADING = 1;
    public static final int PAUSE = 2;
    public static final int FINISH = 3;
    private Paint circlePaint;
    private Paint progressPaint;
    private Paint statePaint;
    private RectF circleOval;
    private int state = WAIT;
    private long progress;
    private long maxProgress = 100;
    private Bitmap playBitmap;
    private Bitmap pauseBitmap;
    private Bitmap upBitmap;
    private Bitmap loadingBitmap;
    private Matrix matrix;
    /**
     * When true, the PAUSE state draws upBitmap instead of loadingBitmap.
     */
    private boolean up = false;

    /**
     * A new flipped bitmap is created on every call with true. Passing false keeps the last copy
     * but stops drawing it.
     */
    public void setUp(boolean isup){
        up = isup;
        if (up){
            upBitmap = Bitmap.createBitmap(loadingBitmap, 0, 0, loadingBitmap.getWidth(),
                    loadingBitmap.getHeight(),matrix,true);
        }
    };


    public CircleSeekBar(Context context)
    {
        this(context, null);
    }

    public CircleSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        playBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.mipmap.transmission_play);
        pauseBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.mipmap.transmission_zanting);
        loadingBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.mipmap.transmission_xiazai);
        matrix = new Matrix();
        // Scaling by (1, -1) mirrors the image top to bottom; only setUp uses this matrix, to
        // produce upBitmap.
        matrix.setScale(1, -1);
        initPaints();

    }

    /**
     * Forces a square from the smaller of the two default sizes, so onDraw can take the radius
     * from the width alone.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int finalValue = Math.min(width, height);
        setMeasuredDimension(finalValue, finalValue);
        refreshPosition();
        refreshWidth();
    }

    private void refreshPosition() {

    }

    private void refreshWidth() {

    }

    private void initPaints()
    {
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(CIRCLE_COLOR);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(CIRCLE_WIDTH);

        statePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setDither(true);
        progressPaint.setStrokeJoin(Paint.Join.BEVEL);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);//设置线冒样式，为圆形样式
        progressPaint.setStrokeWidth(CIRCLE_WIDTH);
        progressPaint.setColor(PROGRESS_COLOR);

        circleOval = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center_x = getWidth() >> 1;
        float center_y = getHeight() >> 1;
        // The ring is inset by half the stroke on each side so it stays inside the view. For
        // example, width 100 gives a radius of (100-4)>>1 = 48, and the oval spans 2 to 98.
        float radius = (getWidth() - CIRCLE_WIDTH) >> 1;

        circleOval.left = CIRCLE_WIDTH >> 1;
        circleOval.top = CIRCLE_WIDTH >> 1;
        circleOval.right = circleOval.left + radius * 2;
        circleOval.bottom = circleOval.top + radius * 2;

        canvas.drawCircle(center_x, center_y, radius, circlePaint);
        switch (state)
        {
            case WAIT:
                canvas.drawBitmap(playBitmap, (getWidth() - playBitmap.getWidth()) >> 1,
                        (getHeight() - playBitmap.getHeight()) >> 1, statePaint);
                break;
            case LOADING:
                canvas.drawBitmap(pauseBitmap, (getWidth() - pauseBitmap.getWidth()) >> 1,
                        (getHeight() - pauseBitmap.getHeight()) >> 1, statePaint);
                break;
            case PAUSE:
               if (up){
                   canvas.drawBitmap(upBitmap, (getWidth() - upBitmap.getWidth()) >> 1,
                           (getHeight() - upBitmap.getHeight()) >> 1, statePaint);
               }else {
                   canvas.drawBitmap(loadingBitmap, (getWidth() - loadingBitmap.getWidth()) >> 1,
                           (getHeight() - loadingBitmap.getHeight()) >> 1, statePaint);
               }
                break;
            case FINISH:
                canvas.drawBitmap(playBitmap, (getWidth() - playBitmap.getWidth()) >> 1,
                        (getHeight() - playBitmap.getHeight()) >> 1, statePaint);
                break;
        }
        // Sweep angle in degrees. For example, progress 25 of 100 gives 90, drawn from -90 (12
        // o'clock) clockwise to 3 o'clock; progress above maxProgress gives more than 360.
        double progress2 = progress / (double) maxProgress * 360;
        canvas.drawArc(circleOval, -90, (float) progress2, false, progressPaint);
    }

    /**
     * 获取当前显示的状态
     */
    public int getState()
    {
        return state;
    }

    /**
     * 改变当前状态
     */
    public void setState(int state)
    {
        this.state = state;
        // FINISH hides the view but keeps its layout space (INVISIBLE, not GONE), and no later
        // state change makes it visible again.
        if (state == FINISH){
            setVisibility(INVISIBLE);
        }
        postInvalidate();
    }

    /**
     * 获取当前进度
     */
    public long getProgress()
    {
        // Caps the returned value at 100 whatever maxProgress is; the field itself keeps the
        // larger value.
        if (progress > 100){
            return 100;
        }else {
            return progress;
        }
    }

    /**
     * 设置当前进度
     */
    public void setProgress(long progress)
    {
        this.progress = progress;

        // 0 maps to WAIT, 1 through maxProgress-1 to LOADING, and maxProgress or more to FINISH. A
        // negative value is stored but leaves the state unchanged. With maxProgress 100, a value
        // of 50 shows the pause icon and 100 hides the view.
        if (progress == 0){
            setState(WAIT);
        }else if (progress > 0 && progress < maxProgress){
            setState(LOADING);
        }else if (progress >= maxProgress){
            setState(FINISH);
        }
        postInvalidate();
    }

    /**
     * 获取当前最大值
     */
    public long getMaxProgress()
    {
        return maxProgress;
    }

    /**
     * 设置当前最大值
     */
    public void setMaxProgress(long maxProgress)
    {
        // Neither redraws nor re-evaluates the state; the new maximum takes effect at the next
        // setProgress or draw.
        this.maxProgress = maxProgress;
    }
}
