/*
 * Draws a ring-shaped gauge on top of BaseTextView's own drawing: a background arc, a gradient
 * progress arc, tick marks, a dot at the progress end and an optional pointer bitmap, all painted
 * with one shared Paint. Progress is stored as an angle: the percent and ratio setters convert
 * into degrees of the drawable sweep (360 minus unDrawAngle), and _currentProgress holds the angle
 * actually on screen, moved by a ValueAnimator or set at once. Angles follow the Canvas
 * convention, clockwise from three o'clock, with the gap centred at the bottom. When a drag
 * listener is set, touches near the end dot become a ratio that the listener may accept. Style
 * attributes are read in the constructor while isInint is true, so setters then skip invalidate
 * and animation.
 */
package com.calvitec.mvvm.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.SweepGradient
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

import com.calvitec.mvvm.R
import com.calvitec.mvvm.widget.BaseTextView

class DashboardView : BaseTextView {
    /**
     * 未画出的刻度个数
     */
    var calibrationUnDrawCount: Int = 0
        set(value) {
            // Counts back from the last tick: with calibrationCount 20 and this 3, middle ticks
            // run only to 16, so 17 to 19 are skipped, while tick 20 still follows
            // isDrawLastCalibration.
            field = value
            if (!isInint) {
                invalidate()
            }
        }
    /**
     * When true, short ticks start at the outer edge like long ones and reach inward; when false
     * they end where long ticks end.
     */
    var isCalibrationMoreLineInCircle = false //刻度线段在圆内是否显示更多
        set(value) {
            field = value
            if (!isInint) {
                invalidate()
            }
        }
    /**
     * 是否绘制首端刻度线和尾端刻度线
     */
    var isDrawFirstCalibration: Boolean = false
        set(value) {
            // Only ticks 0 and calibrationCount use these two flags; every middle tick is governed
            // by calibrationUnDrawCount.
            field = value
            if (!isInint) {
                invalidate()
            }
        }
    var isDrawLastCalibration: Boolean = false
        set(value) {
            field = value
            if (!isInint) {
                invalidate()
            }
        }


    /**
     * True only between an ACTION_DOWN that lands on the end dot and the next UP or CANCEL; MOVE
     * events do nothing while it is false, and it tells the parent whether to stop intercepting.
     */
    private var _isMoveByFinger = false

    /**
     * Measured inward from the left edge at the centre height before drawCalibration rotates the
     * canvas, so it is a distance from the view edge, not from the ring.
     */
    var calibrationMargin = 0f //刻度线和控件边缘的间距
        set(value) {
            field = value
            if (!isInint) {
                invalidate()
            }
        }

    /**
     * 回调拖动时的进度比例及是否抬起手指
     *          //返回是否拖动点到这个新进度
     */
    private var onDragEndPointListener: ((Float, Boolean) -> Boolean)? = null

    /**
     * Setting null hands touches back to BaseTextView; with a listener, onTouchEvent consumes
     * every event.
     */
    fun setOnDragEndPointListener(onDragEndPointListener: ((Float, Boolean) -> Boolean)?) {
        this.onDragEndPointListener = onDragEndPointListener
    }

    /**
     * 设置当前进度
     */
    fun setProgress(min: Float?, max: Float?, current: Float?, animChange: Boolean = true) {
        // Assigned before the ratio so this very change is animated or not as asked.
        canAnimChangeProgress = animChange
        // A null current gives ratio 0. canAnimChangeProgress keeps the
        // value set above for later changes too.
        if (current == null) {
            currentProgressRatio = 0f
            return
        }

        val min = min ?: 0f
        val maxCount = max ?: 0f
        val temp = maxCount - min
        // Example: min 0, max 200, current 50, calibrationCount 20: everyCount 10, max 200, ratio
        // 0.25, which at unDrawAngle 90 becomes a 67.5 degree arc.
        val everyCount = temp / calibrationCount
        val max = everyCount * calibrationCount

        // An empty range gives ratio 0; a ratio above 1 is clamped by currentProgressRatio, one
        // below 0 is passed on.
        currentProgressRatio = if (max == 0f) {
            0f
        } else {
            (current - min) / max  //此宽度未排出刻度线粗细
        }

    }

    /**
     * Drawn with its bottom centre on the view centre and then rotated, so an image pointing
     * straight up ends aimed at the progress end.
     */
    var pointerBitmap: Bitmap? = null //指针的Bitmap,为null时不绘制
        set(value) {
            field = value
            if (!isInint) {
                invalidate()
            }
        }
    /**
     * Added to half the thicker ring stroke in getRealCirclePadding, which insets the arcs, the
     * end dot and the touch radius.
     */
    var ringMargin = 0f //圆环和控件间的padding
        set(value) {
            field = value
            if (!isInint) {
                invalidate()
            }
        }

    /**
     * True from field initialisation until the end of the constructor body; while true, setters
     * skip invalidate and currentProgress is set without animation.
     */
    private var isInint = true

    constructor(context: Context) : this(context, null)
    constructor(
        context: Context, attrs: AttributeSet?
    ) : this(context, attrs, 0)


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Without attrs every property keeps its initialiser, and initialisers write fields
        // directly without running setters.
        if (attrs != null) {
            val obtainStyledAttributes =
                context.obtainStyledAttributes(attrs, R.styleable.DashboardView)

            ringBackgroundWidth = obtainStyledAttributes.getDimension(
                R.styleable.DashboardView_ringBackgroundWidth, ringBackgroundWidth
            )
            ringWidth = obtainStyledAttributes.getDimension(R.styleable.DashboardView_ringWidth, ringWidth)
            ringBackgroundColor = obtainStyledAttributes.getColor(
                R.styleable.DashboardView_ringBackgroundColor, ringBackgroundColor
            )
            // SweepGradient needs at least two colors; from XML exactly two are read, while the
            // property itself accepts any IntArray.
            ringColor = intArrayOf(
                obtainStyledAttributes.getColor(
                    R.styleable.DashboardView_ringStartColor, Color.GRAY
                ), obtainStyledAttributes.getColor(
                    R.styleable.DashboardView_ringEndColor, Color.GREEN
                )
            )
            calibrationColor = obtainStyledAttributes.getColor(
                R.styleable.DashboardView_calibrationColor, calibrationColor
            )
            calibrationWidth = obtainStyledAttributes.getDimension(
                R.styleable.DashboardView_calibrationWidth, calibrationWidth
            )
            calibrationLongWidth = obtainStyledAttributes.getDimension(
                R.styleable.DashboardView_calibrationLongWidth, calibrationLongWidth
            )
            calibrationCount = obtainStyledAttributes.getInt(
                R.styleable.DashboardView_calibrationCount, calibrationCount
            )
            calibrationLongLineWidth = obtainStyledAttributes.getDimension(
                R.styleable.DashboardView_calibrationLongLineWidth, calibrationLongLineWidth
            )
            calibrationShortLineWidth = obtainStyledAttributes.getDimension(
                R.styleable.DashboardView_calibrationShortLineWidth, calibrationShortLineWidth
            )
            calibrationMargin = obtainStyledAttributes.getDimension(
                R.styleable.DashboardView_calibrationMargin, calibrationMargin
            )
            ringMargin = obtainStyledAttributes.getDimension(R.styleable.DashboardView_ringMargin, ringMargin)
            isCalibrationMoreLineInCircle = obtainStyledAttributes.getBoolean(
                R.styleable.DashboardView_isCalibrationMoreLineInCircle, isCalibrationMoreLineInCircle
            )
            calibrationLongSpace = obtainStyledAttributes.getInt(
                R.styleable.DashboardView_calibrationLongSpace, calibrationLongSpace
            )
            unDrawAngle = obtainStyledAttributes.getFloat(
                R.styleable.DashboardView_unDrawAngle, unDrawAngle
            )
            calibrationUnDrawAngle = obtainStyledAttributes.getFloat(
                R.styleable.DashboardView_calibrationUnDrawAngle, calibrationUnDrawAngle
            )

            // When absent, the fallback is the getter's percent, so writing it back leaves the
            // stored angle at its initial value; unDrawAngle has already been read above, so the
            // conversion uses it.
            currentProgress = obtainStyledAttributes.getFloat(
                R.styleable.DashboardView_currentProgress, currentProgress
            )
            // The ratio attribute wins when given; otherwise its fallback is the percent just set
            // over 100, which writes the same value again.
            currentProgressRatio = obtainStyledAttributes.getFloat(
                R.styleable.DashboardView_currentProgressRatio, currentProgress / 100
            )
            // Read after the progress, but constructor-time changes never animate anyway because
            // isInint is still true.
            canAnimChangeProgress = obtainStyledAttributes.getBoolean(
                R.styleable.DashboardView_canAnimChangeProgress, canAnimChangeProgress
            )

            // Only a BitmapDrawable is taken; any other drawable leaves pointerBitmap null and no
            // pointer is drawn.
            val drawable = obtainStyledAttributes.getDrawable(R.styleable.DashboardView_pointerBitmap)
            if (drawable != null && drawable is BitmapDrawable) {
                pointerBitmap = drawable.bitmap
            }

            // 1, 2 and 3 map to ROUND, BUTT and SQUARE through the companion constants.
            ringCap = obtainStyledAttributes.getInt(
                R.styleable.DashboardView_ringCap, ringCap
            )
            endPointColor = obtainStyledAttributes.getColor(
                R.styleable.DashboardView_endPointColor, endPointColor
            )
            // The fallback is ringWidth's initial value, not the ringWidth attribute read above,
            // since endPointWidth's initialiser ran before this constructor body.
            endPointWidth = obtainStyledAttributes.getDimension(
                R.styleable.DashboardView_endPointWidth, endPointWidth
            )
            isDrawFirstCalibration = obtainStyledAttributes.getBoolean(
                R.styleable.DashboardView_isDrawFirstCalibration, isDrawLastCalibration
            )
            isDrawLastCalibration = obtainStyledAttributes.getBoolean(
                R.styleable.DashboardView_isDrawLastCalibration, isDrawLastCalibration
            )
            calibrationUnDrawCount = obtainStyledAttributes.getInt(
                R.styleable.DashboardView_calibrationUnDrawCount, calibrationUnDrawCount
            )

            // The TypedArray is returned to the system; nothing reads it after this.
            obtainStyledAttributes.recycle()
        }
        isInint = false
    }

    /**
     * Centres the gap at the bottom: unDrawAngle 90 gives 135 degrees (lower left), and the arc
     * sweeps 270 degrees clockwise to 45 (lower right).
     */
    private fun getStartAngle() = unDrawAngle / 2 + 90

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // Only when both modes are AT_MOST is the size forced to dip(48), 144 pixels each way;
        // other modes keep what super.onMeasure set.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            //在wrap_content的情况下   默认宽为48dp, 默认高也为48dp
            setMeasuredDimension(dip(48), dip(48))
        }
    }

    /**
     * The backing field holds degrees, not percent. With unDrawAngle 90, setting 50 stores 270 *
     * 50 / 100 = 135, and the getter returns 135 * 100 / 270 = 50. The initialiser's 45 is
     * therefore degrees, about 16.7 percent. Since the angle is stored, a later unDrawAngle change
     * alters the percent read back.
     */
    var currentProgress = 45f //0~100
        get() {
            return field * 100 / (360.0f - unDrawAngle)
        }
        set(value) {
            // Only the top is clamped; a negative value gives a negative angle, which drawCircle
            // draws at its 0.1 degree minimum.
            field = (360.0f - unDrawAngle) * min(value, 100f) / 100
            if (canAnimChangeProgress && !isInint) {
                // Cancelling first and starting from _currentProgress, the angle on screen, lets a
                // new target take over smoothly mid-animation.
                progressAnim.cancel()
                progressAnim.setFloatValues(_currentProgress, field)
                progressAnim.start()
            } else {
                _currentProgress = field
                if (!isInint) {
                    this.invalidate()
                }

            }
        }

    /**
     * Has no field of its own: reading gives the percent over 100, writing clamps only above 1 and
     * goes through the currentProgress setter.
     */
    var currentProgressRatio: Float
        get() {
            return currentProgress / 100
        }
        set(value) {
            currentProgress = 100 * min(value, 1f)
        }

    /**
     * Read by the currentProgress setter on each change; onTouchEvent turns it off for the length
     * of a drag.
     */
    var canAnimChangeProgress = true
        set(value) {
            field = value
            if (!isInint) {
                invalidate()
            }
        }

    /**
     * The cap goes onto the shared paint_2, so it also shapes tick line ends; an unknown value
     * keeps the current cap.
     */
    var ringCap: Int = PAINT_CAP_ROUND
        set(value) {
            field = value
            when (value) {
                PAINT_CAP_ROUND -> {
                    paint_2.strokeCap = Paint.Cap.ROUND
                }
                PAINT_CAP_BUTT -> {
                    paint_2.strokeCap = Paint.Cap.BUTT
                }
                PAINT_CAP_SQUARE -> {
                    paint_2.strokeCap = Paint.Cap.SQUARE
                }
                else -> {
                }
            }
            if (!isInint) {
                invalidate()
            }
        }


    /**
     * 画笔
     */
    private val paint_2 by lazy {
        // The single Paint for every draw step; each step sets the color, width, style or shader
        // it needs, and whatever a step leaves behind carries into the next.
        Paint(Paint.ANTI_ALIAS_FLAG).also {
            it.style = Paint.Style.STROKE //画空心
            it.strokeCap = Paint.Cap.ROUND
            it.isDither = true
        }
    }

    /**
     * Degrees of arc actually drawn, kept apart from the target so the animator can move between
     * them; the arc, end dot, pointer and ACTION_DOWN hit test use it.
     */
    private var _currentProgress = 45f //当前绘制的进度角度
    /**
     * One animator reused for every change, running one second; each frame writes the animated
     * angle and redraws.
     */
    private val progressAnim = ValueAnimator.ofFloat(0f, 0f).also {
        it.duration = 1000
        it.addUpdateListener { animation ->
            this._currentProgress = animation.animatedValue as Float
            invalidate()
        }
    }

    /**
     * 圆环背景的粗细
     */
    var ringBackgroundWidth = dip(24f)
        set(value) {
            field = value
            if (!isInint) {
                invalidate()
            }
        }

    /**
     * 圆环的粗细
     */
    var ringWidth: Float = dip(6f)
        set(value) {
            field = value
            if (!isInint) {
                invalidate()
            }
        }
    /**
     * The rotation set here is replaced by drawCircle on every frame.
     */
    private val shaderMatrix = Matrix().also {
        it.setRotate(90f)
    }
    /**
     * Reused by drawCircle each frame instead of allocating inside onDraw.
     */
    private val circleRectF = RectF()

    /**
     * 圆环背景的颜色
     */
    var ringBackgroundColor: Int = Color.BLACK
        set(value) {
            field = value
            if (!isInint) {
                invalidate()
            }
        }

    /**
     * 圆环的颜色
     */
    var ringColor: IntArray = intArrayOf(Color.GRAY, Color.GREEN)
        set(value) {
            field = value
            if (!isInint) {
                invalidate()
            }
        }

    /**
     * 刻度线的颜色
     */
    var calibrationColor: Int = Color.GRAY
        set(value) {
            field = value
            if (!isInint) {
                invalidate()
            }
        }

    /**
     * 刻度线的粗细
     */
    var calibrationWidth: Float = dip(1f)
        set(value) {
            field = value
            if (!isInint) {
                invalidate()
            }
        }

    /**
     * 长刻度线的粗细
     */
    var calibrationLongWidth: Float = calibrationWidth
        set(value) {
            // Starts from calibrationWidth's initial value; later calibrationWidth changes do not
            // carry over.
            field = value
            if (!isInint) {
                invalidate()
            }
        }

    /**
     * 小刻度线的个数
     */
    var calibrationCount = 20
        set(value) {
            // Number of intervals: drawCalibration draws calibrationCount + 1 ticks, and
            // setProgress divides the value range by it.
            field = value
            if (!isInint) {
                invalidate()
            }
        }

    /**
     * 长刻度线的长度
     */
    var calibrationLongLineWidth = dip(6f)
        set(value) {
            field = value
            if (!isInint) {
                invalidate()
            }
        }

    /**
     * 短刻度线的长度
     */
    var calibrationShortLineWidth = dip(3f)
        set(value) {
            field = value
            if (!isInint) {
                invalidate()
            }
        }

    /**
     * 长刻度线的间隔
     */
    var calibrationLongSpace = 3
        set(value) {
            // Ticks whose index is a multiple of this are long: with 3, ticks 0, 3, 6 and so on.
            // It must not be 0, since the index is taken modulo it.
            field = value
            if (!isInint) {
                invalidate()
            }
        }

    /**
     * 未画出的角度
     */
    var unDrawAngle = 90.0f
        set(value) {
            // Sets both the sweep and the start angle of the ring; ticks use
            // calibrationUnDrawAngle instead and line up with the ring ends only when the two are
            // equal.
            field = value
            if (!isInint) {
                invalidate()
            }
        }

    /**
     * 刻度线未画出的角度
     */
    var calibrationUnDrawAngle = 90f
        set(value) {
            field = value
            if (!isInint) {
                invalidate()
            }
        }

    /**
     * The order sets layering: ring, ticks, end dot, then BaseTextView's own drawing, then the
     * pointer above everything.
     */
    override fun onDraw(canvas: Canvas) {
        val cw = (width / 2.0f)
        val ch = (height / 2.0f)
        drawCircle(canvas, cw, ch)
        drawCalibration(canvas, cw, ch)
        drawEndPoint(canvas, cw, ch)
        super.onDraw(canvas)
        drawZhizhen(canvas, cw, ch)
    }

    private fun drawZhizhen(canvas: Canvas, cw: Float, ch: Float) {
        val pointerBitmap = pointerBitmap ?: return
        canvas.save()
        // The image points up at rotation 0, which is 270 degrees; adding start + progress + 90
        // turns it to start + progress, the end of the drawn arc.
        canvas.rotate(getStartAngle() + _currentProgress + 90, cw, ch)
        // paint_2 still carries the previous step's alpha, such as the 0.4 tick alpha when
        // endPointWidth is 0 skips the dot, so it is forced opaque here.
        paint_2.alpha = 255
        canvas.drawBitmap(
            pointerBitmap, cw - (pointerBitmap.width / 2.0f), ch - pointerBitmap.height, paint_2
        )
        canvas.restore()
    }

    /**
     * Keeps both strokes inside the view. Example: widths 72 and 18 with margin 0 give 36.
     */
    private fun getRealCirclePadding(): Float {
        return (max(ringBackgroundWidth, ringWidth) / 2) + ringMargin
    }

    /**
     * 绘制圆头
     */
    private fun drawEndPoint(canvas: Canvas, cw: Float, ch: Float) {
        if (endPointWidth <= 0) return
        canvas.save()
        val oldStyle = paint_2.style
        // At rotation 0 the point (cw, padding) is the top of the ring, ch minus padding from the
        // centre; the same rotation as the pointer moves it to the arc end.
        canvas.rotate(getStartAngle() + _currentProgress + 90, cw, ch)
        paint_2.color = endPointColor
        // FILL_AND_STROKE also strokes the edge with the width paint_2 still has from the previous
        // step, so the dot comes out slightly wider than endPointWidth.
        paint_2.style = Paint.Style.FILL_AND_STROKE
        canvas.drawCircle(cw, getRealCirclePadding(), endPointWidth / 2, paint_2)
        canvas.restore()
        // Only the style is put back; color and width stay as changed here.
        paint_2.style = oldStyle
    }

    /**
     * 圆环的圆头的颜色
     */
    var endPointColor = Color.RED
        set(value) {
            field = value
            if (!isInint) {
                invalidate()
            }
        }

    /**
     * 圆环的圆头的宽度
     */
    var endPointWidth = ringWidth
        set(value) {
            field = value
            if (!isInint) {
                invalidate()
            }
        }

    private fun drawCircle(canvas: Canvas, cw: Float, ch: Float) {
        //绘制背景
        paint_2.color = ringBackgroundColor
        paint_2.strokeWidth = ringBackgroundWidth
        val ringPadding = getRealCirclePadding()
        // Uses width and height separately, so a non-square view gets an elliptical ring, while
        // getCirclePoint assumes a circle of radius cx minus padding.
        circleRectF.set(
            ringPadding, ringPadding, cw * 2 - ringPadding, ch * 2 - ringPadding
        )
        canvas.drawArc(
            circleRectF, getStartAngle(), 360.0f - unDrawAngle, false, paint_2
        )
        //绘制圆环
        paint_2.strokeWidth = ringWidth
        val sweepGradient = SweepGradient(
            cw, ch, ringColor, null
        )
        // A SweepGradient starts at three o'clock; rotating it to 10 degrees before the arc start
        // puts the color seam just behind the start, so the arc runs from the first color toward
        // the last. The gradient spans a full turn, so a 270 degree arc shows only part of it.
        shaderMatrix.setRotate(getStartAngle() - 10, cw, ch)
        sweepGradient.setLocalMatrix(shaderMatrix)
        paint_2.shader = sweepGradient
        // The 0.1 degree floor keeps a tiny arc, so with a round cap a dot still shows at zero or
        // negative progress.
        canvas.drawArc(
            circleRectF, getStartAngle(), _currentProgress.coerceAtLeast(0.1f), false, paint_2
        )
        // Cleared so ticks, end dot and pointer are not painted with the gradient.
        paint_2.shader = null
    }

    private fun drawCalibration(canvas: Canvas, cw: Float, ch: Float) {
        canvas.save()
        val realCalibrationAngle = 360.0f - this.calibrationUnDrawAngle
        // Example: 270 degrees over 20 intervals is 13.5 degrees per step, putting ticks at 135,
        // 148.5 and so on up to 405, which is 45.
        val station = realCalibrationAngle / this.calibrationCount // 每个刻度的间隔角度
        // Ticks are drawn as horizontal segments on the left at centre height, 180 degrees; this
        // rotation moves that to 90 + calibrationUnDrawAngle / 2, so 90 gives a rotation of -45
        // and a first tick at 135.
        canvas.rotate(-(90f - this.calibrationUnDrawAngle / 2), cw, ch)
        val startY = ch

        // The inclusive range covers both ends, drawing calibrationCount + 1 positions.
        for (i in 0..calibrationCount) {
            if (if (i == 0) isDrawFirstCalibration else if (i == calibrationCount) isDrawLastCalibration else i < calibrationCount - calibrationUnDrawCount) {
                // Tick i counts as reached when i / calibrationCount <= the ratio. With 20
                // ticks and ratio 0.5, ticks 0..10 get full color (10/20 = 0.5, 11/20 = 0.55).
                val p = i.toFloat() / calibrationCount
                // Compares with the target ratio, not the animated angle, so ticks switch at once
                // while the arc is still animating.
                if (p <= currentProgressRatio) {
                    paint_2.color = calibrationColor
                } else {
                    // Unreached ticks get alpha 102 in place of the color's own alpha.
                    paint_2.color = 0.4f.getColorWithAlpha(calibrationColor)
                }
                if (i % calibrationLongSpace == 0) {
                    paint_2.strokeWidth = calibrationLongWidth
                    canvas.drawLine(
                        this.calibrationMargin,
                        startY,
                        this.calibrationMargin + this.calibrationLongLineWidth,
                        startY,
                        paint_2
                    )
                } else {
                    paint_2.strokeWidth = this.calibrationWidth
                    val startX = if (this.isCalibrationMoreLineInCircle) {
                        this.calibrationMargin
                    } else {
                        // Example: margin 0, long 18, short 9 gives a short tick from x 9 to 18,
                        // ending where long ticks end.
                        this.calibrationMargin + this.calibrationLongLineWidth - this.calibrationShortLineWidth
                    }
                    canvas.drawLine(
                        startX,
                        startY,
                        startX + this.calibrationShortLineWidth,
                        startY,
                        paint_2
                    )
                }
            }
            // Rotates for skipped ticks as well, so spacing stays fixed.
            canvas.rotate(station, cw, ch)
        }
        canvas.restore()
    }

    /**
     * The receiver is an alpha fraction: 0.4 gives 102, which is clamped to 0..255, shifted into
     * the top byte and added to the base RGB; adding acts like OR because the masked RGB never
     * reaches the alpha bits.
     */
    private fun Float.getColorWithAlpha(baseColor: Int): Int {
        val alpha = (255 * this).toInt().coerceAtLeast(0).coerceAtMost(255)
        return (alpha shl 24) + (baseColor and 0x00ffffff)
    }

    /**
     * Centre and start are set on ACTION_DOWN and the finger on each reDraw; getRotation measures
     * from start to finger around the centre.
     */
    private val startPointF = PointF() //圆弧开始点
    private val cenPointF = PointF() //圆的中心点
    private val endPointF = PointF() //手指焦点

    /**
     * Holds the animation flag while a drag forces it off; written back on UP or CANCEL.
     */
    private var _canAnimChangeProgressTemp = canAnimChangeProgress //在手指点击后会禁用掉动画 以免手指滑动后松开,进度还需要动画从手指点击处往回移动
    /**
     * Scratch point reused by getRotation as a reference to the left of the centre.
     */
    private val pointTemp = PointF()
    /**
     * Largest change in ratio a single drag event may make; reDraw drops anything bigger.
     */
    var allowSlidingMaxRatio = 0.2f //手指圆点滑动最大比例,防止大范围滑动

    /**
     * Pixels added on each side of the end dot's square hit area on ACTION_DOWN.
     */
    var fingerBeyondTheBorder = 24 //允许手指点击超出指针区域范围的像素值

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (null == onDragEndPointListener) {
            _isMoveByFinger = false
            return super.onTouchEvent(event)
        }
        // With a listener, every event is consumed by the true below, even a touch that misses the
        // end dot, so the view keeps receiving the gesture.
        event?.apply {
            when (this.action) {
                MotionEvent.ACTION_DOWN -> {
                    cenPointF.y = height / 2f
                    cenPointF.x = width / 2f
                    // The arc's start point, used by getRotation as the zero of the drag angle.
                    getCirclePoint(getStartAngle().toDouble(), startPointF)

                    val endPoint = PointF()
                    // Uses the drawn angle, so during an animation the hit area follows what is on
                    // screen.
                    getCirclePoint(_currentProgress.toDouble() + getStartAngle(), endPoint)
                    // Example: endPointWidth 18 and a 24 pixel border give a square reaching 33
                    // pixels each way from the dot centre.
                    val endPointRangeF = RectF(
                        endPoint.x - endPointWidth / 2 - fingerBeyondTheBorder,
                        endPoint.y - endPointWidth / 2 - fingerBeyondTheBorder,
                        endPoint.x + endPointWidth / 2 + fingerBeyondTheBorder,
                        endPoint.y + endPointWidth / 2 + fingerBeyondTheBorder,
                    )

                    if (endPointRangeF.contains(x, y)) { //手指点的区域需在指针大小内
                        _isMoveByFinger = true
                        _canAnimChangeProgressTemp = canAnimChangeProgress // 保存数据
                        // Off so each move sets _currentProgress at once instead of starting a
                        // one-second animation toward the finger.
                        canAnimChangeProgress = false
                        reDraw(this)
                    }
                }
                // CANCEL also reaches reDraw, but the listener's second argument is true only for
                // ACTION_UP, so a cancel counts as a non-final move.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (_isMoveByFinger) {
                        reDraw(this)
                        // Runs only when a drag started. It restores the value
                        // saved at that drag start.
                        canAnimChangeProgress = _canAnimChangeProgressTemp
                    }
                    _isMoveByFinger = false
                }
                MotionEvent.ACTION_MOVE -> {
                    if (_isMoveByFinger) {
                        reDraw(this)
                    }
                }
                else -> {
                }
            }
            // While dragging the parent is told not to intercept, so a scrolling container can't
            // take the gesture; false hands it back.
            parent.requestDisallowInterceptTouchEvent(_isMoveByFinger)
        }
        return true
    }

    private fun reDraw(event: MotionEvent) {
        endPointF.x = event.x
        endPointF.y = event.y
        // Example with unDrawAngle 90: a finger at the top, 135 degrees clockwise from the start,
        // gives 135 / 270 = 0.5.
        val targetRatio =
            getRotation(cenPointF, startPointF, endPointF).toFloat() / (360.0f - unDrawAngle) //设置时会再乘以可绘制的角度
        // Example: current ratio 0.5 and finger at 0.8 differ by 0.3, more than 0.2, so the event
        // is dropped; this also stops a finger crossing the gap from jumping to the other end.
        if (abs(targetRatio - currentProgressRatio) > allowSlidingMaxRatio) {
            //超出滑动范围,忽略点击
            return
        }
        // A finger slightly before the start gives a small negative ratio, which becomes 0.
        val newRatio = targetRatio.coerceAtLeast(0f).coerceAtMost(1f)
        // Only a true return moves the ring, and since animation is off during a drag the new
        // ratio is drawn at once.
        onDragEndPointListener?.invoke(newRatio, event.action == MotionEvent.ACTION_UP)?.let {
            if (it) currentProgressRatio = newRatio
        }
    }

    /**
     * 取两点的旋转角
     */
    private fun getRotation(cen: PointF, first: PointF, second: PointF): Double {
        var angle: Double
        // pointTemp points left from the centre, 180 degrees, so getAngle against it gives each
        // point's unsigned distance from the left side.
        pointTemp.set(0f, cen.y)
        // If the start lies above the centre line (unDrawAngle over 180), the else branch returns
        // only the unsigned angle, 0 to 180, between start and finger.
        if (first.y >= cen.y) {
            val firstAngle = getAngle(cen, pointTemp, first)
            val secondAngle = getAngle(cen, pointTemp, second)
            // With the start at 135 (firstAngle 45): a finger at 160 (secondAngle 20) gives 45 -
            // 20 = 25; one at 100 (secondAngle 80) gives -35; one at the top (secondAngle 90)
            // gives 45 + 90 = 135.
            angle = if (second.y >= cen.y) {
                // 都在下半圆
                if (second.x >= cen.x) {
                    // Example: a finger at 45 degrees, lower right, has secondAngle 135, giving 45
                    // + 225 = 270.
                    firstAngle + (360 - secondAngle)
                } else {
                    // 在左下点
                    firstAngle - secondAngle
                }
            } else {
                // 第二点在上半圆
                firstAngle + secondAngle
            }
        } else {
            //第一点在上半圆
            angle = getAngle(cen, startPointF, second)
        }

        return angle
    }

    private fun getAngle(cen: PointF, startPointF: PointF, second: PointF): Double {
        val ax = startPointF.x - cen.x
        val ay = startPointF.y - cen.y
        val bx = second.x - cen.x
        val by = second.y - cen.y
        // The unsigned angle between the two rays from cen via the dot product; direction is
        // ignored.
        val cos = (ax * bx + ay * by) / sqrt(((ax * ax + ay * ay) * (bx * bx + by * by)).toDouble())
        // Rounding can push the cosine slightly past 1 or -1, where acos gives NaN, so those cases
        // are pinned to 0 or 180.
        return if (cos >= 1) {
            0.0
        } else if (cos <= -1) {
            180.0
        } else {
            Math.toDegrees(acos(cos))
        }
    }

    /**
     * 根据角度获取圆上的坐标
     */
    private fun getCirclePoint(angle: Double, pointF: PointF) {
        val cx = cenPointF.x
        val cy = cenPointF.y
        // The radius comes from the width alone.
        val r = (cx - getRealCirclePadding())
        //假设以cx,cy为圆心  r为半径
        //那么angle角度下、圆上面的点x,y坐标为：
        val x = cx + r * cos(Math.toRadians(angle))
        // Screen y grows downward, so angles run clockwise like Canvas arcs. Example: centre (150,
        // 150), padding 36, angle 135: radius 114 and a point near (69.4, 230.6), lower left.
        val y = cy + r * sin(Math.toRadians(angle))
        pointF.set(x.toFloat(), y.toFloat())
    }

    companion object {
        /**
         * Values for the ringCap attribute and property.
         */
        private const val PAINT_CAP_ROUND = 1
        private const val PAINT_CAP_BUTT = 2
        private const val PAINT_CAP_SQUARE = 3;
    }

    /**
     * Multiplies by a fixed 3 regardless of screen density; the default sizes and the wrap_content
     * size go through it.
     */
    fun dip(value: Float): Float = value * 3
    fun dip(value: Int): Int = value * 3
}
