/*
 * Reserves space after each item for one divider, at the bottom in vertical lists and on the right
 * in horizontal ones, and onDraw paints the drawable into that space. Both passes ask hasDivider,
 * so the reserved space and the drawing always agree, and the last adapter item gets a divider
 * only with drawLastDivider. With no drawable set, no space is reserved and nothing is drawn.
 */
package com.calvitec.mvvm.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/**
 * LinearLayoutManager 分割线：可设置起止边距，以及最后一项后是否画分割线
 */
class LinearLayoutManagerDivider(context: Context, private val orientation: Int) :
    RecyclerView.ItemDecoration() {

    private var divider: Drawable? = null
    private val bounds = Rect()

    // 分割线起始/结束边距（竖向时为左右，横向时为上下）
    var startMargin = 0
    var endMargin = 0

    // 最后一项后面是否画分割线
    var drawLastDivider = false

    fun setDrawable(drawable: Drawable) {
        divider = drawable
    }

    private fun hasDivider(parent: RecyclerView, view: View): Boolean {
        val position = parent.getChildAdapterPosition(view)
        // Views that have no adapter position, such as ones being removed, get no divider.
        if (position == RecyclerView.NO_POSITION) return false
        // With 10 items, positions 0 to 8 pass, and position 9 passes only with drawLastDivider.
        return drawLastDivider || position < (parent.adapter?.itemCount ?: 0) - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider
        if (d == null || !hasDivider(parent, view)) {
            outRect.setEmpty()
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, d.intrinsicHeight)
        } else {
            outRect.set(0, 0, d.intrinsicWidth, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(parent, child)) continue
            // The decorated bounds include the offset from getItemOffsets, so their far edge is
            // where the divider space ends.
            parent.getDecoratedBoundsWithMargins(child, bounds)
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Adding the translation keeps the divider moving with its child during item
                // animations.
                val bottom = bounds.bottom + child.translationY.roundToInt()
                // The divider spans the parent's padded width, inset by startMargin and endMargin.
                d.setBounds(
                    parent.paddingLeft + startMargin, bottom - d.intrinsicHeight,
                    parent.width - parent.paddingRight - endMargin, bottom
                )
            } else {
                val right = bounds.right + child.translationX.roundToInt()
                d.setBounds(
                    right - d.intrinsicWidth, parent.paddingTop + startMargin,
                    right, parent.height - parent.paddingBottom - endMargin
                )
            }
            d.draw(c)
        }
    }
}
