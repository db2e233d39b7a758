/*
 * Draws an animated row of bars along the bottom edge of a surface. onLayout computes the
 * baseline, the gap between bars and a random starting height for each bar. drawOnThread then
 * rewrites every height from a sine of a shared phase and paints the bars. Both sides lock on the
 * view itself, and isOnLayout makes drawing skip frames while layout rebuilds the list.
 */
package com.calvitec.mvvm.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.R
import com.calvitec.mvvm.widget.BaseSurfaceView
import java.util.Random
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope

/**
 * 多个颜色块不停跳动
 */
class JumpPointView : BaseSurfaceView {
    var pointerNum = 4 // 跳动点的个数
    var pointerWidth = 20f // 跳动点的宽度
    private var pointerColor = Color.RED // 跳动点的颜色
    var pointerSpeed = 0.03f // 跳动速度
    private var pointerPadding = 0f
    private var basePointX = 0f
    private var basePointY = 0f
    private var pointers = mutableListOf<Float>()
    /**
     * Created on first use, so it picks up the color read from XML in the constructor; later
     * changes go through setPointerColor.
     */
    private val paint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            color = pointerColor
        }
    }
    private val random = Random()
    private var phase = 0f
    private var isOnLayout = true
    var pointerBgColor = Color.TRANSPARENT

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        attrs?.let {
            val styleable = context.obtainStyledAttributes(it, R.styleable.JumpPointView)
            pointerColor =
                styleable.getColor(R.styleable.JumpPointView_pointerColor, pointerColor)
            pointerNum =
                styleable.getInteger(R.styleable.JumpPointView_pointerNum, pointerNum)
            pointerWidth =
                styleable.getDimension(R.styleable.JumpPointView_pointerWidth, pointerWidth)
            pointerSpeed =
                styleable.getFloat(R.styleable.JumpPointView_pointerSpeed, pointerSpeed)
            pointerBgColor = styleable.getColor(R.styleable.JumpPointView_bgColor, pointerBgColor)
            styleable.recycle()
        }
    }

    /**
     * 设置颜色
     */
    fun setPointerColor(pointerColor: Int) {
        this.pointerColor = pointerColor
        paint.color = pointerColor
    }

    override fun isDrawOnThreadLoop(): Boolean {
        return true
    }

    /**
     * 生成指定个数的点集
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        isOnLayout = true
        super.onLayout(changed, left, top, right, bottom)
        basePointY = (height - paddingBottom).toFloat()
        synchronized(this) {
        pointers.clear()
        if (pointerNum > 0) {
            for (i in 0 until pointerNum) {
                // Heights start at a random tenth, from 0.1 to 1.0, of the content height;
                // drawOnThread replaces them on its first frame.
                val level = (random.nextInt(10) + 1) * 0.1 // 随机高度，暂定层次
                val pointerHeight = level * (height - paddingBottom - paddingTop)
                pointers.add(pointerHeight.toFloat())
            }
        }
        }
        // Spreads the gap evenly between bars: with 200px of content and 4 bars of 20px, (200 -
        // 80) / 3 = 40px.
        pointerPadding = ((width - paddingLeft - paddingRight) - pointerNum * pointerWidth) / (pointerNum - 1)
        isOnLayout = false
    }

    override suspend fun CoroutineScope.drawOnThread(canvas: Canvas) {
        try {

            // 数据更新
            if (!isOnLayout) synchronized(this@JumpPointView) {
                pointers.indices.forEach {
                    // Height is the content height times |sin(phase + index)|, so neighbouring
                    // bars are one radian out of step and each bar swings between 0 and full
                    // height.
                    pointers[it] = (basePointY - paddingTop) * Math.abs(sin(phase.toDouble() + it)).toFloat()
                }
                // pointerSpeed is the phase step in radians per frame.
                phase += pointerSpeed

                startDrawPoint(canvas)
            }
        } catch (e: InterruptedException) {
            // An interruption ends the frame quietly; its stack trace prints only in debug mode.
            if (MvvmConf.isDebug()) e.printStackTrace()
        }
    }

    /**
     * 绘制点
     */
    @Synchronized
    private fun startDrawPoint(canvas: Canvas) {
        if (isOnLayout) {
            return
        }
        clearCanvas(canvas)
        canvas.drawColor(pointerBgColor)
        // Bars are drawn left to right starting at the left padding, each rising from the baseline
        // by its height.
        basePointX = 0f + paddingLeft
        pointers.indices.forEach {
            if (it < pointers.size) {
                canvas.drawRect(
                    basePointX,
                    basePointY - pointers[it],
                    basePointX + pointerWidth,
                    basePointY,
                    paint
                )
                basePointX += pointerPadding + pointerWidth
            }
        }
    }
}
