/*
 * A ChildUnConsumedView whose three constructors each set the same drag flags: top and bottom on,
 * start and end off, and isAlwaysEnableDrag on.
 */
package com.calvitec.mvvm.view

import android.content.Context
import android.util.AttributeSet

/**
 * @Description :  只允许上下拖动的 ChildUnConsumedView，用于下拉刷新和上拉加载更多
 */
class SwipeRefreshLoadMoreLayout : ChildUnConsumedView {
    constructor(context: Context) : super(context) {
        canDragTop = true
        canDragBottom = true
        canDragStart = false
        canDragEnd = false
        isAlwaysEnableDrag = true
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        canDragTop = true
        canDragBottom = true
        canDragStart = false
        canDragEnd = false
        isAlwaysEnableDrag = true
    }

    /**
     * There is no shared init block, so a change to the flags must be made in all three
     * constructors.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        canDragTop = true
        canDragBottom = true
        canDragStart = false
        canDragEnd = false
        isAlwaysEnableDrag = true
    }
}
