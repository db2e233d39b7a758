/*
 * Replays stored pen dots one at a time onto the canvas held by a CanvasData2, through one shared
 * instance. draw sets up the shared Paint for each dot and converts the dot to bitmap coordinates.
 * It then either traces an eraser path (action 3) with the putDown, putMove and putUp helpers, or
 * hands the dot to a DrawSubFountainPenUtils to draw ink. Both routes share one Path, and dot
 * types 0, 1 and 2 must arrive in down, move, up order for a stroke to build and reset correctly.
 * Each draw and clearCanvas call ends by notifying the optional callback.
 */
package com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.lorvavo.ysnotesdk.db.bean.DotDb;
import com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.bean.CanvasData2;
import com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.callback.OnDrawCallbackListen;

public class DrawBackPlayUtils {

    private Paint dotPaint;
    private Path dotPath = new Path();
    private static final int PEN_WITH = 1;
    private static final float DEFAULT_TOUCH_TOLERANCE = 1; //该变量一般设为1。如果想更平滑，可以将其设置得更小。
    /**
     * Last control point of the eraser path; putDown seeds it one unit past the first point, and
     * putMove advances it only after a large enough move.
     */
    private float mPreviousX, mPreviousY;

    /**
     * Kept for the life of the singleton because it carries per-stroke state from one dot to the
     * next.
     */
    private DrawSubFountainPenUtils mDrawSubFountainPenUtils;


    private DrawBackPlayUtils() {
    }

    /**
     * The instance is created when getInstance first touches this holder class, so JVM class
     * initialization yields one shared object.
     */
    private static class Holder {
        private static DrawBackPlayUtils mInstance = new DrawBackPlayUtils();
    }

    public static DrawBackPlayUtils getInstance() {
        return Holder.mInstance;
    }


    /**
     * 重播时，根据每条笔迹数据走
     *
     * @param canvasData2
     * @param dotDb
     */
    public void draw(CanvasData2 canvasData2, DotDb dotDb, OnDrawCallbackListen onDrawCallbackListen) {
        // The stored colour is read as hex digits after a '#'. The dot's width only matters in
        // erase mode, where the stroke is twice that width.
        initPaint(Color.parseColor("#" + dotDb.getColor()), dotDb.getAction() == 3, dotDb.getWidth());

        //转换为画图时的坐标数据
        float[] points = TransformUtils.getInstance().transform(dotDb.getBookID(), dotDb, canvasData2.getBitmap().getWidth(), canvasData2.getBitmap().getHeight());

        // For erase dots, types 0, 1 and 2 mean pen down, move and up; any other type draws
        // nothing, though the callback still fires.
        if (dotDb.getAction() == 3) {  //擦除命令
            //用画笔画圆圈
            switch (dotDb.getType()) {
                case 0:
                    putDown(canvasData2.getCanvas(), points[0], points[1]);
                    break;
                case 1:
                    putMove(canvasData2.getCanvas(), points[0], points[1]);
                    break;
                case 2:
                    putUp(canvasData2.getCanvas(), points[0], points[1]);
                    break;
            }
        } else {
            if (mDrawSubFountainPenUtils == null) {
                mDrawSubFountainPenUtils = new DrawSubFountainPenUtils();
            }
            // Replay always passes zoom 1, no offset and pen type PEN_WITH, so widths come from
            // row 1 of the pen-width table.
            mDrawSubFountainPenUtils.draw(canvasData2.getCanvas(), dotPaint, dotPath, 1, 0, 0,
                    PEN_WITH, points[0], points[1], dotDb.getForce(), dotDb.getType());
            // A type 2 dot ends the stroke, so the shared path is emptied before an eraser stroke
            // can reuse it.
            if (dotDb.getType() == 2) {
                dotPath.reset();
            }
        }
        if (onDrawCallbackListen != null) {
            onDrawCallbackListen.OnDrawCallback();
        }
    }

    /**
     * 清除画布
     *
     * @param canvasData2
     */
    public void clearCanvas(CanvasData2 canvasData2, OnDrawCallbackListen onDrawCallbackListen) {
        // CLEAR mode sets every pixel to fully transparent, whatever colour is passed.
        canvasData2.getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (onDrawCallbackListen != null) {
            onDrawCallbackListen.OnDrawCallback();
        }
    }

    /**
     * Every relevant Paint field is set again on each call, so an eraser dot's CLEAR mode and wide
     * stroke never carry over to the next ink dot.
     */
    private void initPaint(int color, boolean isDelete, float delWith) {
        if (dotPaint == null) {
            dotPaint = new Paint();
        }
        dotPaint.setAntiAlias(true);
        dotPaint.setDither(true);
        dotPaint.setStyle(Paint.Style.FILL);//设置填充样式
        dotPaint.setStrokeWidth(PEN_WITH);//设置画笔宽度
        dotPaint.setColor(color);
        if (isDelete) {
            dotPaint.setStyle(Paint.Style.STROKE);
            dotPaint.setStrokeWidth(delWith * 2);
            // Alpha 0 together with the CLEAR transfer mode makes the stroke wipe pixels instead
            // of painting them.
            dotPaint.setAlpha(0);
            PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
            dotPaint.setXfermode(porterDuffXfermode);
        } else {
            dotPaint.setXfermode(null);
        }
    }

    /**
     * Starts an eraser stroke. For a dot at (10,10), the path moves there and curves toward
     * (10.5,10.5), and (11,11) becomes the previous point.
     */
    private void putDown(Canvas canvas, float x, float y) {
        //由于绘制前后的坐标可能完全一样，建议移动1个像素
        float nextX = x + 1;
        float nextY = y + 1;

        mPreviousX = nextX;
        mPreviousY = nextY;

        dotPath.moveTo(x, y);

        bezierCurveTo(dotPath, x, y, nextX, nextY);

        if (canvas != null) {
            canvas.drawPath(dotPath, dotPaint);
        }
    }

    /**
     * Redraws the whole accumulated path each time. Example: previous point (11,11) and a move to
     * (11.5,12) give dx 0.5 and dy 1, which meets the tolerance, so the path curves via (11,11) to
     * (11.25,11.5).
     */
    private void putMove(Canvas canvas, float x, float y) {
        float dx = Math.abs(x - mPreviousX);
        float dy = Math.abs(y - mPreviousY);
        if (dx >= DEFAULT_TOUCH_TOLERANCE || dy >= DEFAULT_TOUCH_TOLERANCE) {
            //从（previousX，previousY）到（x，y）画一条贝塞尔曲线
            bezierCurveTo(dotPath, mPreviousX, mPreviousY, x, y);
            mPreviousX = x;
            mPreviousY = y;
        }
        if (canvas != null) {
            canvas.drawPath(dotPath, dotPaint);
        }
    }

    private void putUp(Canvas canvas, float x, float y) {
        // Closes the stroke with a straight segment from the last midpoint to the lift point.
        dotPath.lineTo(x, y);

        if (canvas != null) {
            canvas.drawPath(dotPath, dotPaint);
        }

        //重置路径数据
        dotPath.reset();
    }

    /**
     * 画贝塞尔曲线（主要是Q点）
     */
    private void bezierCurveTo(Path path, float x1, float y1, float x2, float y2) {
        quadTo(path, x1, y1, x2, y2);
    }

    /**
     * 具体画Q点的方法
     */
    private void quadTo(Path path, float x1, float y1, float x2, float y2) {
        // The first point becomes the control point and the curve ends halfway to the second, so
        // consecutive calls join smoothly at midpoints.
        path.quadTo(x1, y1, (x2 + x1) / 2, (y2 + y1) / 2);
    }
}
