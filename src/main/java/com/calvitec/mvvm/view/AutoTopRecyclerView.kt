/*
 * Wraps a RecyclerView in a frame and overlays a mini floating button in the bottom-end corner
 * that returns the list to its first item. The list's scroll listener shows or hides the button
 * each time scrolling settles, based on how far the list is from its start. Clicking the button
 * jumps or smooth-scrolls to position 0 depending on that same distance, hides itself, then calls
 * the optional click callback.
 */
package com.calvitec.mvvm.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.calvitec.mvvm.R
import com.calvitec.mvvm.utils.activity.dip
import com.calvitec.mvvm.widget.BaseFrameLayout
import kotlin.math.abs

class AutoTopRecyclerView : BaseFrameLayout {

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
      context, attrs, defStyle
  )

  /**
   * Threshold passed through dip before it is compared with getScroll's offset. Above it, the
   * button shows once scrolling stops.
   */
  private var showToTopButoonOffset = 1000

  /**
   * Passed through dip like the show threshold. Above it, a click jumps instead of
   * smooth-scrolling.
   */
  private var needShowToTopButoonOffset = 2000

  val rcv by lazy { RecyclerView(context) }

  val floatActionButton by lazy { FloatingActionButton(context) }

  private var onFloatButtonClickListener: ((FloatingActionButton) -> Unit)? = null

  init {
    addView(rcv, LayoutParams(MATCH_PARENT, MATCH_PARENT))
    // Visibility is only re-evaluated when scrolling stops, not on every scrolled frame.
    rcv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(
        recyclerView: RecyclerView,
        newState: Int
      ) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          isShowActionButton()
        }
      }
    })
    // Starts hidden, so the button only appears after the first scroll that settles beyond the
    // show threshold.
    floatActionButton.hide()
    floatActionButton.setImageResource(R.drawable.scroll_to_top)
    floatActionButton.size = FloatingActionButton.SIZE_MINI
    floatActionButton.setOnClickListener {
      // far away from the top: jump directly instead of a long smooth scroll
      if (getScroll() > dip(needShowToTopButoonOffset)) {
        rcv.scrollToPosition(0)
      } else {
        rcv.smoothScrollToPosition(0)
      }
      floatActionButton.hide()
      onFloatButtonClickListener?.invoke(floatActionButton)
    }

    addView(floatActionButton, LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
      gravity = Gravity.END or Gravity.BOTTOM
      setMargins(0, 0, dip(16), dip(32))
    })
  }

  private fun isShowActionButton() {
    if (getScroll() > dip(showToTopButoonOffset)) {
      floatActionButton.show()
    } else {
      floatActionButton.hide()
    }
  }

  /**
   * Takes the larger absolute offset of the two axes, so the same thresholds work for vertical or
   * horizontal layouts. For example, a vertical offset of 2500 and a horizontal offset of 0 give
   * 2500.
   */
  private fun getScroll(): Int {
    return abs(rcv.computeVerticalScrollOffset()).coerceAtLeast(
        abs(rcv.computeHorizontalScrollOffset())
    )
  }
}
