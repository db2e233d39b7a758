/*
 * Default IndexDecoration that fills the index bar and the preview background as rounded
 * rectangles. Before drawing, it overwrites the color of the caller's shared paint and sets its
 * style to FILL.
 */
package com.calvitec.mvvm.view.index_rcv

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

/**
 * 默认索引样式
 */
class DefIndexDecoration : IndexDecoration {

    /**
     * The corner radius is half the width, so a bar that is taller than it is wide gets fully
     * rounded ends; for example, width 20 gives radius 10.
     */
    override fun drawIndexBarBg(cvs: Canvas, drawnPaint: Paint, drawnRectF: RectF, drawnColor: Int) {
        drawnPaint.color = drawnColor
        drawnPaint.style = Paint.Style.FILL
        //绘制不规则圆形
        cvs.drawRoundRect(
            drawnRectF,
            drawnRectF.width() / 2,
            drawnRectF.width() / 2,
            drawnPaint
        )
    }

    override fun drawPreviewBg(
        cvs: Canvas, drawnPaint: Paint, drawnRectF: RectF, drawnColor: Int, radius: Float
    ) {
        drawnPaint.style = Paint.Style.FILL
        drawnPaint.color = drawnColor
        cvs.drawRoundRect(
            drawnRectF,
            radius,
            radius,
            drawnPaint
        )

    }
}
