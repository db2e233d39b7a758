/*
 * Flings this layout's own scroll position when a nested child reports a fling it did not consume.
 * An OverScroller runs the fling, and computeScroll moves the scroll position one step each frame.
 * onNestedScroll and onNestedPreFling only pass through to the parent class. Nested scrolling is
 * turned on during construction.
 */
package com.calvitec.mvvm.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.OverScroller

/**
 * 实现过度滑动，弹性滑动
 */
open class OverScrollLayout : BaseNestedScrollingParentLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        this.setNestedScrollingEnabled(true)
    }

    /**
     * Created on first use in computeScroll or onNestedFling.
     */
    private val scroller: OverScroller by lazy {
        OverScroller(context)
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray
    ) {
        super.onNestedScroll(
            target,
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            type,
            consumed
        )
    }

    override fun computeScroll() {
        super.computeScroll()
        // computeScrollOffset stays true while the fling runs. Each frame scrolls to the current
        // position and asks for another frame, and the loop ends when the scroller finishes.
        when (scroller.computeScrollOffset()) {
            true -> {
                //在这里滚动被嵌套的自身
                scrollTo(scroller.currX, scroller.currY)
                postInvalidateOnAnimation(left, top, right, bottom)
            }
            else -> {

            }
        }
    }

    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        return super.onNestedPreFling(target, velocityX, velocityY)
    }

    override fun onNestedFling(
        target: View,
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean {
        // A fling the child already consumed is ignored and reported as not handled.
        if (consumed) return false
        // x is fixed at 0 and y is bounded between 500 - height and 0, with 500 px of vertical
        // overscroll. Example: a height of 1000 gives a y range of -500 to 0.
        scroller.fling(
            scrollX,
            scrollY,  // start
            velocityX.toInt(),
            velocityY.toInt(),  // velocities
            0,
            0,  // x
            -height + 500,
            0,  // y
            0,
            500
        )
        postInvalidateOnAnimation(left, top, right, bottom)
        return true
    }

}
