/*
 * Acts as a nested-scrolling parent that lets the user keep dragging past a child's scroll edge,
 * and reports that extra distance to listeners instead of moving anything itself.
 * onStartNestedScroll decides whether to join a scroll. onNestedPreScroll adds the overscroll to
 * unConsumedX/unConsumedY and the raw drag to swipeX/swipeY. onStopNestedScroll then reports the
 * final values with isSwiped false. Both kinds of value carry across gestures: they are cleared
 * only by dragging back or by initAll and resetSwipe.
 */
package com.calvitec.mvvm.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.NestedScrollingParent3
import com.calvitec.mvvm.R
import com.calvitec.mvvm.widget.BaseConstraintLayout

/**
 * 嵌套滑动，子控件未消费拖动监听器<br></br>
 * 拖动时，会回调 [.addOnChildUnConsumedListener] 未消费的偏移量
 */
open class ChildUnConsumedView : BaseConstraintLayout, NestedScrollingParent3 {
    /**
     * Overscroll past the child's edges, in pixels. The drag delta is subtracted, so positive Y
     * means pulled down past the top and negative Y means pushed up past the bottom; X works the
     * same way for start and end.
     */
    private var unConsumedX = 0f
    private var unConsumedY = 0f
    /**
     * Set in onNestedPreFling and cleared at the end of onStopNestedScroll, so listeners can tell
     * a release that flung.
     */
    private var hasFling = false
    /**
     * Sum of every dx/dy seen in onNestedPreScroll, whether consumed or not; only resetSwipe
     * clears it.
     */
    private var swipeX = 0f
    private var swipeY = 0f
    /**
     * When true, non-touch nested scrolls are refused and pre-flings are swallowed.
     */
    var canInterceptFling = false // 是否拦截滑动
    var canDragTop = true // 是否可以在子控件滚动到顶部时，继续向下拖动
    var canDragStart = true // 是否可以在子控件滚动到开头时，继续向右拖动
    var canDragEnd = true // 是否可以在子控件滚动到结尾时，继续向左拖动
    var canDragBottom = true // 是否可以在子控件滚动到底部时，继续向上拖动
    /**
     * Checked only after the four flags, so it has no effect when all of them are false.
     */
    var isAlwaysEnableDrag = true // 如果canDragXXX有一个为true，则总是允许开始嵌套滑动
    /**
     * When set, its result alone decides onStartNestedScroll, overriding every canDrag flag and
     * isAlwaysEnableDrag.
     */
    private var canDragListener: ((v: View, target: View, axes: Int, type: Int) -> Boolean)? = null
    private val childUnConsumedListeners =
        mutableListOf<((v: View, target: View, dx: Float, dy: Float, isSwiped: Boolean, hasFling: Boolean, type: Int) -> Unit)>()
    private val swipeListeners = mutableListOf<((swipeX: Float, swipeY: Float, isSwiped: Boolean) -> Unit)>()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Unset XML attributes fall back to the current field values, so the defaults above stay.
        val array = context.obtainStyledAttributes(attrs, R.styleable.ChildUnConsumedView)
        canDragTop = array.getBoolean(R.styleable.ChildUnConsumedView_canDragTop, canDragTop)
        canDragStart = array.getBoolean(R.styleable.ChildUnConsumedView_canDragStart, canDragStart)
        canDragEnd = array.getBoolean(R.styleable.ChildUnConsumedView_canDragEnd, canDragEnd)
        canDragBottom =
            array.getBoolean(R.styleable.ChildUnConsumedView_canDragBottom, canDragBottom)
        isAlwaysEnableDrag =
            array.getBoolean(R.styleable.ChildUnConsumedView_isAlwaysEnableDrag, isAlwaysEnableDrag)
        array.recycle()
    }

    /**
     * 初始化数值
     */
    fun initAll() {
        // Clears only the overscroll offsets; swipe totals and hasFling are untouched.
        unConsumedY = 0f
        unConsumedX = 0f
    }

    /**
     * 添加子类未消费touch事件监听
     *
     * @param l      未消费触摸事件监听
     */
    fun addOnChildUnConsumedListener(l: (v: View, target: View, dx: Float, dy: Float, isSwiped: Boolean, hasFling: Boolean, type: Int) -> Unit) {
        // Duplicates are found by equality of the function object, so adding the same instance
        // twice has no effect.
        if (!childUnConsumedListeners.contains(l)) {
            childUnConsumedListeners.add(l)
        }
    }

    /**
     * 移除未消费的touch事件，停止获取触摸点
     *
     * @param l    获取触摸点监听器
     */
    fun removeOnChildUnConsumedListener(l: (v: View, target: View, dx: Float, dy: Float, isSwiped: Boolean, hasFling: Boolean, type: Int) -> Unit) {
        childUnConsumedListeners.remove(l)
    }

    /**
     * 设置是否可以开始滚动
     *
     * @param l 滚动监听器
     */
    fun setOnStartCanDragListener(l: ((v: View, target: View, axes: Int, type: Int) -> Boolean)?) {
        canDragListener = l
    }

    /**
     * 滑动进行中，归零
     */
    fun resetSwipe() {
        swipeX = 0f
        swipeY = 0f
    }

    /**
     * 添加滑动监听，用于监听一次触摸事件中的滑动进度
     */
    fun addOnSwipeListener(l: (swipeX: Float, swipeY: Float, isSwiped: Boolean) -> Unit) {
        if (!swipeListeners.contains(l)) {
            swipeListeners.add(l)
        }
    }

    /**
     * 移除滑动监听
     */
    fun removeOnSwipeListener(l: (swipeX: Float, swipeY: Float, isSwiped: Boolean) -> Unit) {
        swipeListeners.remove(l)
    }

    /**
     * 清除未消费触摸停止监听
     */
    fun clearStopScrollListener() {
        // Only overscroll listeners are cleared; swipe listeners stay registered.
        childUnConsumedListeners.clear()
    }

    /**
     * 判断是否滚动到了顶部
     *
     * @param target 响应触摸事件的视图
     * @return true为滚动到了顶部
     */
    private fun hadScrollToTop(target: View): Boolean {
        // canScrollVertically(-1) is false once the content cannot move further toward its top.
        return !target.canScrollVertically(-1)
    }

    /**
     * 判断是否滚动到了底部
     *
     * @param target 响应触摸事件的视图
     * @return true为滚动到了底部
     */
    private fun hadScrollToBottom(target: View): Boolean {
        return !target.canScrollVertically(1)
    }

    /**
     * 判断是否滚动到了开始位置
     *
     * @param target 响应触摸事件的视图
     * @return true为滚动到了句首
     */
    private fun hadScrollToStart(target: View): Boolean {
        return !target.canScrollHorizontally(-1)
    }

    /**
     * 判断是否滚动到了结尾
     *
     * @param target 响应触摸事件的视图
     * @return true为滚动到了句尾
     */
    private fun hadScrollToEnd(target: View): Boolean {
        return !target.canScrollHorizontally(1)
    }

    /**
     * Decision order: refuse flings while intercepting (type 1 is the non-touch type), then let
     * canDragListener decide, then refuse if no edge is enabled, then accept everything under
     * isAlwaysEnableDrag, otherwise accept only when the child already sits at an enabled edge.
     */
    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        // 判断是否需要处理嵌套滑动
        if (canInterceptFling && type == 1) {
            // 处理type=1的情况，Flinging
            return false
        }
        // 拖拽回调
        val dragCb = canDragListener?.invoke(child, target, axes, type)
        if (dragCb != null) return dragCb
        if (!canDragTop && !canDragBottom && !canDragStart && !canDragEnd) return false

        // child: 响应嵌套滑动的 视图
        // target: 子 嵌套滑动视图
        // nestedScrollAxes: 嵌套滑动轴
        // type: 嵌套滑动类型
        if (isAlwaysEnableDrag) return true
        return if (canDragTop && hadScrollToTop(target)) true
        else if (canDragBottom && hadScrollToBottom(target)) true
        else if (canDragStart && hadScrollToStart(target)) true
        else canDragEnd && hadScrollToEnd(target)
    }

    /**
     * Runs before the child scrolls. While an offset exists, the drag first pays it back and is
     * consumed here, so the child stays still until the offset returns to zero. At an enabled
     * edge, a drag further outward is consumed whole and added to the offset.
     */
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        swipeX += dx
        swipeY += dy
        for (l in swipeListeners) l(swipeX, swipeY, true)

        // 已经滚动到冲突位置，的情况下，直接回调
        var isConsumed = false
        // y已经拉动到了顶部/底部
        if (unConsumedY > 0) {
            // 优先处理本级View的偏移量
            val yy = unConsumedY - dy
            // Example: unConsumedY 30 and dy 50 give yy -20, so only 30 is consumed, the offset
            // returns to 0, and the other 20 is left for the child.
            if (yy < 0) {
                consumed[1] = unConsumedY.toInt()
                unConsumedY = 0f
            } else {
                consumed[1] = dy
                unConsumedY -= dy.toFloat()
            }
            isConsumed = true
        } else if (unConsumedY < 0) {
            val yy = unConsumedY - dy
            // Mirror case past the bottom: unConsumedY -30 and dy -50 give yy 20, so -30 is
            // consumed and the child gets -20.
            if (yy > 0) {
                consumed[1] = unConsumedY.toInt()
                unConsumedY = 0f
            } else {
                consumed[1] = dy
                unConsumedY -= dy.toFloat()
            }
            isConsumed = true

            // target拖动到顶部/底部
        } else if (canDragTop && dy < 0 && hadScrollToTop(target)
            || canDragBottom && dy > 0 && hadScrollToBottom(target)
        ) {
            // Pulling down (dy < 0) at the top makes unConsumedY positive; pushing up (dy > 0) at
            // the bottom makes it negative.
            consumed[1] = dy
            unConsumedY -= dy.toFloat()
            isConsumed = true
        }

        // x已经拉动到了开头/结尾
        if (unConsumedX > 0) {
            // X follows the same rules as Y, using dx and consumed[0].
            val xx = unConsumedX - dx
            if (xx < 0) {
                consumed[0] = unConsumedX.toInt()
                unConsumedX = 0f
            } else {
                consumed[0] = dx
                unConsumedX -= dx.toFloat()
            }
            isConsumed = true
        } else if (unConsumedX < 0) {
            val xx = unConsumedX - dx
            if (xx > 0) {
                consumed[0] = unConsumedX.toInt()
                unConsumedX = 0f
            } else {
                consumed[0] = dx
                unConsumedX -= dx.toFloat()
            }
            isConsumed = true

            // target拖动到开头/结尾
        } else if (canDragStart && dx < 0 && hadScrollToStart(target)
            || canDragEnd && dx > 0 && hadScrollToEnd(target)
        ) {
            consumed[0] = dx
            unConsumedX -= dx.toFloat()
            isConsumed = true
        }
        // Listeners get the accumulated offsets rather than this event's delta, and only when this
        // view consumed something.
        if (isConsumed) {
            for (l in childUnConsumedListeners)
                l(this, target, unConsumedX, unConsumedY, true, hasFling, type)
        }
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
        // Nothing extra is consumed here; the remainder goes to the five-argument base handling
        // and consumed is not written.
        super.onNestedScroll(
            target, dxConsumed, dyConsumed,
            dxUnconsumed, dyUnconsumed
        )
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
        super.onNestedScroll(
            target, dxConsumed, dyConsumed,
            dxUnconsumed, dyUnconsumed
        )
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        // child: 响应嵌套滑动的 视图
        // target: 子 嵌套滑动视图
        // nestedScrollAxes: 嵌套滑动轴
        // type: 嵌套滑动类型
    }

    /**
     * Returning true consumes the fling before the child starts it, and hasFling stays false.
     */
    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        // 如果拦截，则直接消费掉fling
        if (canInterceptFling) return true
        hasFling = true
        return super.onNestedPreFling(target, velocityX, velocityY)
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        // 如果全都消费了，就不需要回调
        for (l in swipeListeners) l(swipeX, swipeY, false)
        // Swipe listeners always hear the end, but overscroll listeners hear it only while an
        // offset remains; neither value is reset here.
        if (unConsumedY != 0f || unConsumedX != 0f) {
            for (l in childUnConsumedListeners) l(this, target, unConsumedX, unConsumedY, false, hasFling, type)
        }
        hasFling = false
    }
}
