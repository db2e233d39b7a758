package com.calvitec.mvvm.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.NestedScrollingParent3
import androidx.core.view.NestedScrollingParentHelper
import androidx.core.view.ViewCompat
import kotlin.math.max
import kotlin.math.min

/**
 * 竖向嵌套滑动的父布局：子 view 滑到头后未消费的距离由自身滚动承接（越界），
 * 往回拖时先收回自身的越界，松手后回到原位
 */
open class BaseNestedScrollingParentLayout : FrameLayout, NestedScrollingParent3 {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val parentHelper = NestedScrollingParentHelper(this)

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        return axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        parentHelper.onNestedScrollAccepted(child, target, axes, type)
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        parentHelper.onStopNestedScroll(target, type)
        if (type == ViewCompat.TYPE_TOUCH && scrollY != 0) scrollTo(0, 0)
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // Moving back towards the resting position first takes back this layout's own offset.
        val back = if (scrollY < 0 && dy > 0) min(dy, -scrollY) else if (scrollY > 0 && dy < 0) max(dy, -scrollY) else 0
        if (back != 0) {
            scrollBy(0, back)
            consumed[1] += back
        }
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray) {
        // Only a finger drag over-scrolls, at half speed as resistance.
        if (type != ViewCompat.TYPE_TOUCH || dyUnconsumed == 0) return
        scrollBy(0, dyUnconsumed / 2)
        consumed[1] += dyUnconsumed
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, IntArray(2))
    }

    override fun getNestedScrollAxes(): Int = parentHelper.nestedScrollAxes
}
