/*
 * Scrolls this view's content vertically to follow the vertical distance that a nested child left
 * unconsumed, then animates the offset back to zero or out to a full-height offset. The listener
 * is registered on attach and removed on detach. While the child is still scrolling, the offset
 * simply tracks that distance. Once scrolling stops, the stop listener receives the distance so
 * the caller can decide how to call stop. Upward flings that start while the target reports it has
 * reached the top are passed on to the fling listener.
 */
package com.calvitec.mvvm.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.calvitec.mvvm.utils.activity.hadScrollToTop
import kotlin.math.abs

@Deprecated(message = "代码只是留给自己做参考")
private class ScrollDownView : ChildUnConsumedView {

    private var stopListener: ((parent: View, target: View, distanceY: Float) -> Unit)? = null
    private var onFlingListener: ((View, vx: Float, vy: Float) -> Unit)? = null

    /**
     * Duration in milliseconds for travelling the whole height; stop scales it down by the
     * distance actually left.
     */
    var maxAnimDuration = 200L

    constructor(context: Context) : super(context) {
        canDragBottom = false
        canDragStart = false
        canDragEnd = false
        maxAnimDuration = 200L
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        canDragBottom = false
        canDragStart = false
        canDragEnd = false
        maxAnimDuration = 200L
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        canDragBottom = false
        canDragStart = false
        canDragEnd = false
        maxAnimDuration = 200L
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        addOnChildUnConsumedListener(::onChildUnConsumedListener)
    }

    private fun onChildUnConsumedListener(
        parent: View,
        target: View,
        unConsumedX: Float,
        unConsumedY: Float,
        isScrolling: Boolean,
        hasFling: Boolean,
        type: Int
    ) {
        // Sets an absolute position, not a delta, so the argument is treated as the total offset;
        // for example, 120 gives scrollY -120 and draws the content 120 px lower.
        scrollTo(0, -unConsumedY.toInt())
        if (!isScrolling) {
            stopListener?.invoke(parent, target, unConsumedY)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeOnChildUnConsumedListener(::onChildUnConsumedListener)
    }

    fun setOnStopScrollListener(stopListener: ((parent: View, target: View, distanceY: Float) -> Unit)?) {
        this.stopListener = stopListener
    }

    fun setOnFlingListener(onFlingListener: ((target: View, vx: Float, vy: Float) -> Unit)?) {
        this.onFlingListener = onFlingListener
    }

    fun stop(
        isReset: Boolean,
        oldOffY: Int = scrollY,
        totalY: Int = -height,
        finishListener: ((isReset: Boolean) -> Unit)? = null
    ) {
        // Nothing to animate, so the finish listener runs at once and isEnabled is left untouched.
        if (oldOffY == 0) {
            finishListener?.invoke(isReset)
            return
        }
        // Example: height 1000, maxAnimDuration 200, oldOffY -300. A reset covers 300 px in 60 ms
        // to reach 0; otherwise it covers |-1000 + 300| = 700 px in 140 ms to reach -1000.
        val startY = abs(oldOffY)
        val currentY = if (isReset) {
            startY
        } else {
            abs(totalY - oldOffY)
        }
        val itemHeight = abs(totalY)
        isEnabled = false
        val perItemAnimDuration = maxAnimDuration.toFloat() / itemHeight
        val animDuration = (perItemAnimDuration * currentY).toLong()
        // Cancels any earlier run so two update listeners do not write scrollY at the same time.
        animate().cancel()
        val newOffY = if (isReset) 0 else totalY
        animate()
            .setDuration(animDuration)
            .setUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedFraction
                // Interpolates linearly between the start and target offsets using the animator's
                // fraction.
                val offset = (oldOffY + (newOffY - oldOffY) * value).toInt()
                scrollTo(0, offset)
            }
            .withEndAction {
                // isEnabled is restored only after the finish listener, so the listener runs while
                // the view is still disabled.
                initAll()
                finishListener?.invoke(isReset)
                isEnabled = true
            }
            .start()
    }


    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        if (velocityY < 0 && target.hadScrollToTop()) {
            onFlingListener?.invoke(target, velocityX, velocityY)
        }
        // Reporting the fling does not consume it; the result still comes from super.
        return super.onNestedPreFling(target, velocityX, velocityY)
    }
}
