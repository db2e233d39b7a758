/*
 * Pages content horizontally across three positions at -width, 0 and width, driven by a
 * GestureDetector that receives every touch event. Dragging moves scrollX by the finger delta. On
 * finger up or cancel the content settles to the nearest page, while a fling faster than 2000 px/s
 * picks a page from its direction. Both settle paths start the shared Scroller and invalidate, and
 * computeScroll then moves scrollX toward the target on each frame until the Scroller finishes.
 */
package com.calvitec.mvvm.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_UP
import android.view.ViewConfiguration
import android.widget.Scroller
import com.calvitec.mvvm.widget.BaseLinearLayout
import kotlin.math.abs

class ScrollPager2View : BaseLinearLayout, GestureDetector.OnGestureListener {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private val viewConfiguration by lazy { ViewConfiguration.get(context) }
    private val flingVelocityOld by lazy { viewConfiguration.scaledMinimumFlingVelocity }
    /**
     * Velocity threshold in pixels per second, fixed in raw pixels whatever the screen density.
     */
    private val flingVelocity = 2000f

    private val scroller by lazy { Scroller(context) }
    private val gestureDetector: GestureDetector by lazy { GestureDetector(context, this) }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            // This settle starts before the detector sees ACTION_UP, so a fling detected on that
            // same event aborts it and starts its own.
            ACTION_UP, ACTION_CANCEL -> {
                checkScrollStatus()
            }
        }
        // onDown returns true, so the detector claims ACTION_DOWN and the view keeps receiving the
        // rest of the gesture.
        return event != null && gestureDetector.onTouchEvent(event)
    }

    private fun checkScrollStatus() {
        val offsetX = scrollX
        val offsetY = scrollY
        var nowPageX = 0
        val screenWidth = width
        val screenHeight = height
        val showHalfX = screenWidth / 2
        val showHalfY = screenHeight / 2
        // Example: width 1080 gives a half of 540; scrollX 600 snaps to 1080, -200 to 0 and -700
        // to -1080, and offsets beyond ±width still snap to ±width.
        if (offsetX > showHalfX) {
            nowPageX = screenWidth
        } else if (offsetX in -showHalfX..showHalfX) {
            nowPageX = 0
        } else if (offsetX < -showHalfX) {
            nowPageX = -screenWidth
        }
        // Only horizontal travel is requested, using the Scroller's default duration.
        scroller.startScroll(offsetX, offsetY, nowPageX - offsetX, 0)
        invalidate()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return super.onInterceptTouchEvent(ev)
    }

    override fun onDown(e: MotionEvent) = true

    override fun onShowPress(e: MotionEvent) {

    }

    override fun onSingleTapUp(e: MotionEvent) = false

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // distanceX is the previous finger x minus the current one, so dragging left makes it
        // positive, raises scrollX and moves the content left.
        scrollBy(distanceX.toInt(), 0)
        return false
    }

    override fun onLongPress(e: MotionEvent) {

    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        if (abs(velocityX) > flingVelocity) {
            scroller.abortAnimation()
            val offsetX = scrollX
            val offsetY = scrollY
            var nowPageX = 0
            var nowPageY = 0
            // A rightward fling moves one page toward the left: from scrollX 300 it returns to 0,
            // and from 0 or below it goes to -width.
            if (velocityX > 0) {
                nowPageX = if (offsetX <= 0) {
                    -width
                } else {
                    0
                }
            } else {
                // A leftward fling goes to width only when already right of 0; otherwise it
                // settles at 0.
                nowPageX = if (offsetX > 0) {
                    width
                } else {
                    0
                }
            }
            if (velocityY > 0) {
                nowPageY = if (offsetY <= 0) {
                    height
                } else {
                    0
                }
            } else {
                nowPageY = if (offsetX > 0) {
                    height
                } else {
                    0
                }
            }
            // The vertical target above is not applied; only scrollX is animated.
            scroller.startScroll(offsetX, offsetY, nowPageX - offsetX, 0)
            invalidate()
        }
        return false
    }

    override fun computeScroll() {
        super.computeScroll()
        // This stops once the scroller finishes at finalX. Each step also resets the vertical offset to 0.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)
            invalidate()
        }
    }
}
