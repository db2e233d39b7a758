/*
 * Drawing hooks for the index bar and preview backgrounds; callers supply the canvas, a reusable
 * paint, the bounds, the color and, for the preview, a corner radius.
 */
package com.calvitec.mvvm.view.index_rcv

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

interface IndexDecoration {

    /**
     * 绘制索引背景
     */
    fun drawIndexBarBg(cvs: Canvas, drawnPaint: Paint, drawnRectF: RectF, drawnColor: Int)

    /**
     * 绘制预览背景
     */
    fun drawPreviewBg(
        cvs: Canvas,
        drawnPaint: Paint,
        drawnRectF: RectF,
        drawnColor: Int,
        radius: Float
    )
}
