/*
 * Wraps the single inflated child in a two-page ViewPager2 where one page is an empty FrameLayout
 * and the other is that child, so settling on the empty page closes it. After inflation,
 * checkChild swaps the child out for the pager, and setAdapter picks orientation, page order and
 * the starting page from direction. The first animated move to the content page waits in
 * needScrollPosition until the view is attached. The page-change callback calls onDismissListener
 * whenever the pager comes to rest on the empty page. dispatchTouchEvent lets a vertical
 * RecyclerView child keep a drag until it reaches an edge, then hands the drag back to the pager.
 */
package com.calvitec.mvvm.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.calvitec.mvvm.R
import com.calvitec.mvvm.utils.activity.hadScrollToBottom
import com.calvitec.mvvm.utils.activity.hadScrollToEnd
import com.calvitec.mvvm.utils.activity.hadScrollToStart
import com.calvitec.mvvm.utils.activity.hadScrollToTop

/**
 * 可以滚动关闭的页面
 */
class ScrollPagerView : ViewPager2Layout {
    /**
     * Direction codes, also read from the scrollDirection attribute; UP and DOWN give a vertical
     * pager, START and END a horizontal one.
     */
    companion object {
        const val DIRECTION_UP = 1    // 往下拉关闭
        const val DIRECTION_DOWN = 2  // 往上拉关闭
        const val DIRECTION_START = 3 // 往后拉关闭
        const val DIRECTION_END = 4   // 往前拉关闭
    }

    /**
     * Decides orientation and which page holds the content: for UP and START, content is page 1
     * and page 0 is empty; for DOWN and END, content is page 0 and page 1 is empty.
     */
    internal var direction = DIRECTION_UP

    // 内容 view
    internal var contentView: View? = null

    // view pager
    val viewPager: ViewPager2 by lazy {
        // Created on first access and added by checkChild; -1, -1 is MATCH_PARENT in both
        // dimensions.
        val viewPager2 = ViewPager2(context)
        viewPager2.layoutParams = FrameLayout.LayoutParams(-1, -1)
        viewPager2
    }

    /**
     * 需要显示的页面位置
     */
    private var needScrollPosition: Int? = null

    /**
     * 回调 关闭当前页面
     */
    var onDismissListener: ((View?) -> Unit)? = null

    /**
     * 回调 设置 contentView
     */
    var onBindViewListener: ((View) -> Unit)? = null

    constructor(context: Context) : this(context, null)

    /**
     * Sets direction for views built in code; no styled attributes are read here.
     */
    constructor(context: Context, direction: Int) : super(context) {
        this.direction = direction
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // The attribute falls back to the current direction, so without scrollDirection it stays
        // DIRECTION_UP; the TypedArray is recycled right after reading.
        val array = context.obtainStyledAttributes(attrs, R.styleable.ScrollPagerView)
        direction = array.getInt(R.styleable.ScrollPagerView_scrollDirection, direction)
        array.recycle()
    }

    /**
     * Last touch position, overwritten on every move so each delta is measured from the previous
     * event, not from the down point.
     */
    private var downX = 0f
    private var downY = 0f
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val view = contentView
        val parent = view?.parent
        // Only a RecyclerView content view that already has a parent, in a non-horizontal pager,
        // takes part in this arbitration; all other events pass straight through.
        if (view is RecyclerView && parent != null && viewPager.orientation != ViewPager2.ORIENTATION_HORIZONTAL) {
            when (ev?.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.x
                    downY = ev.y
                    // On down the list claims the gesture, so the pager cannot start paging before
                    // the list has had a chance to scroll.
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
                MotionEvent.ACTION_MOVE -> {
                    val dX = ev.x - downX
                    val dy = ev.y - downY
                    downX = ev.x
                    downY = ev.y
                    if (view.layoutManager is LinearLayoutManager) {
                        if (viewPager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                            if ((dX < 0 && view.hadScrollToEnd()) || (dX > 0 && view.hadScrollToStart())) {
                                parent.requestDisallowInterceptTouchEvent(false)
                            } else {
                                parent.requestDisallowInterceptTouchEvent(true)
                            }
                        } else {
                            // A finger moving up (dy < 0) with the list at its bottom, or down
                            // with it at its top, means the list cannot scroll further, so the
                            // pager may intercept and page; for example dy = 12 with the list at
                            // its top releases the gesture.
                            if ((dy < 0 && view.hadScrollToBottom()) || (dy > 0 && view.hadScrollToTop())) {
                                parent.requestDisallowInterceptTouchEvent(false)
                            } else {
                                parent.requestDisallowInterceptTouchEvent(true)
                            }
                        }
                    }
                }
            }
        }
        // The event is always forwarded; the code above only changes interception flags.
        return super.dispatchTouchEvent(ev)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        checkChild()
    }

    /**
     * Zero children leaves the layout as it is, exactly one becomes a pager page, and more than
     * one throws.
     */
    private fun checkChild() {
        val count = childCount
        when (count) {
            0 -> return
            1 -> {
                contentView = getChildAt(0)
                // The child is detached first because the adapter later hands this same view to
                // the pager, and a view can have only one parent.
                removeView(contentView)
                addView(viewPager)
                setAdapter()
            }
            else -> throw IllegalArgumentException("只能包含一个子View")
        }
    }

    private fun setAdapter() {
        viewPager.orientation = if (direction == DIRECTION_DOWN || direction == DIRECTION_UP)
            ViewPager2.ORIENTATION_VERTICAL
        else
            ViewPager2.ORIENTATION_HORIZONTAL
        // With only two pages, a limit of 2 keeps both built, so the content page exists even
        // while the empty page is showing.
        viewPager.offscreenPageLimit = 2

        viewPager.adapter = Adapter()
        // For DOWN and END the pager jumps without animation to empty page 1, then animates to
        // content page 0; otherwise it starts on empty page 0 and animates to page 1. The callback
        // is registered only after that jump to the empty page.
        if (direction == DIRECTION_DOWN || direction == DIRECTION_END) {
            viewPager.setCurrentItem(1, false)
            setCurrentItem(0)
            viewPager.registerOnPageChangeCallback(viewPagerListener)
        } else {
            viewPager.setCurrentItem(0, false)
            setCurrentItem(1)
            viewPager.registerOnPageChangeCallback(viewPagerListener)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Replays a page change that setCurrentItem stored before the view was attached.
        delayShow()
    }

    /**
     * Before attachment the target is only stored for delayShow; if the pager is already there,
     * nothing happens.
     */
    private fun setCurrentItem(position: Int) {
        // 未附加到窗口时先记录位置，附加后再切换
        if (!isAttachedToWindow) {
            needScrollPosition = position
            return
        }
        if (viewPager.currentItem == position) return
        viewPager.setCurrentItem(position, true)
        // 500ms 后若仍未切换到目标位置则重试
        postDelayed({
            if (isAttachedToWindow && viewPager.currentItem != position) {
                setCurrentItem(position)
            }
        }, 500)
    }

    private fun delayShow() {
        // Cleared before use so a later attach does not replay the same position.
        val position = needScrollPosition ?: return
        needScrollPosition = null
        setCurrentItem(position)
    }

    private val viewPagerListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            // Acts only once scrolling has settled, so a drag that passes over the empty page and
            // comes back does not dismiss.
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                if (direction == DIRECTION_DOWN || direction == DIRECTION_END) {
                    // For DOWN and END page 1 is the empty page; for UP and START it is page 0,
                    // matching getItemViewType.
                    if (viewPager.currentItem == 1) {
                        onDismissListener?.invoke(contentView)
                    }
                } else {
                    if (viewPager.currentItem == 0) {
                        onDismissListener?.invoke(contentView)
                    }
                }
            }
        }
    }

    /**
     * 关闭
     */
    fun dismiss() {
        // Posted to the next message-loop pass. It calls the pager directly, bypassing the
        // pre-attach queue and retry in setCurrentItem. The settled empty page then triggers
        // onDismissListener through viewPagerListener.
        post {
            if (direction == DIRECTION_DOWN || direction == DIRECTION_END) {
                viewPager.setCurrentItem(1, true)
            } else {
                viewPager.setCurrentItem(0, true)
            }
        }
    }

    /**
     * 显示
     */
    fun show() {
        post {
            if (direction == DIRECTION_DOWN || direction == DIRECTION_END) {
                // Goes through setCurrentItem, so before attachment the content page is queued,
                // and afterwards the scroll is retried until it lands.
                setCurrentItem(0)
            } else {
                setCurrentItem(1)
            }
        }
    }

    private inner class Adapter : RecyclerView.Adapter<Holder>() {
        private val VIEW_TYPE_EMPTY = 1
        private val VIEW_TYPE_CONTENT = 2
        override fun getItemCount(): Int {
            // 只能有两个页面
            return 2
        }

        /**
         * Page 0 holds the content for DOWN and END and is empty for UP and START; page 1 is the
         * opposite. Any other position throws because the count is fixed at 2.
         */
        override fun getItemViewType(position: Int): Int {
            return when (position) {
                0 -> {
                    if (direction != DIRECTION_START && direction != DIRECTION_UP) VIEW_TYPE_CONTENT else VIEW_TYPE_EMPTY
                }
                1 -> {
                    if (direction != DIRECTION_START && direction != DIRECTION_UP) VIEW_TYPE_EMPTY else VIEW_TYPE_CONTENT
                }
                else -> {
                    throw IllegalArgumentException("getItemCount只能为2")
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val holder = when (viewType) {
                VIEW_TYPE_EMPTY -> {
                    FrameLayout(context).apply {
                        layoutParams = RecyclerView.LayoutParams(-1, -1)
                    }
                }
                VIEW_TYPE_CONTENT -> {
                    // Reuses the one contentView instead of inflating a new view; !! relies on
                    // checkChild having set it before the adapter was created.
                    contentView!!.apply {
                        layoutParams = RecyclerView.LayoutParams(-1, -1)
                    }
                }
                else -> {
                    throw IllegalArgumentException("viewType 错误")
                }
            }
            return Holder(holder)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Only the content page is reported to onBindViewListener, and it is reported again
            // each time RecyclerView rebinds that page.
            if (holder.itemView == contentView) {
                onBindViewListener?.invoke(holder.itemView)
            }
        }
    }

    private inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
