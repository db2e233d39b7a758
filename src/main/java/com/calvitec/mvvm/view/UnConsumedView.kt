/*
 * Lets this layout take over a gesture that the child under the finger can no longer scroll, and
 * pass that gesture on as nested scroll and fling events. onInterceptTouchEvent measures raw moves
 * from the down point. Once a move passes the paging slop toward an edge the child reports as
 * reached, it latches isHadTouchSlop and takes the rest of the gesture. onTouchEvent then turns
 * raw movement into integer nested pre-scroll deltas, carrying fractions forward, and on release
 * dispatches a pre-fling from the tracked velocity.
 */
package com.calvitec.mvvm.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat
import androidx.core.view.children
import com.calvitec.mvvm.utils.activity.hadScrollToBottom
import com.calvitec.mvvm.utils.activity.hadScrollToEnd
import com.calvitec.mvvm.utils.activity.hadScrollToStart
import com.calvitec.mvvm.utils.activity.hadScrollToTop
import com.calvitec.mvvm.widget.BaseLinearLayout
import kotlin.math.abs

@SuppressLint("ClickableViewAccessibility")
class UnConsumedView : BaseLinearLayout {

    /**
     * The getter creates a tracker on demand, so reading it never yields null; the release branch
     * nulls the field before recycling so the next gesture gets a fresh tracker.
     */
    private var velocityTracker: VelocityTracker? = null
        get() {
            if (field == null) field = VelocityTracker.obtain()
            return field
        }
    private val config by lazy {
        ViewConfiguration.get(context)
    }
    private val pagingTouchSlop by lazy {
        config.scaledPagingTouchSlop
    }
    private val minimumFlingVelocity by lazy {
        config.scaledMinimumFlingVelocity
    }
    private val maximumFlingVelocity by lazy {
        config.scaledMaximumFlingVelocity
    }

    /**
     * Raw screen anchor for the next move delta; both values zero means no gesture is active in
     * onTouchEvent.
     */
    private var downX = 0f
    private var downY = 0f

    /**
     * Raw down point seen by onInterceptTouchEvent, kept apart from the anchor that onTouchEvent
     * moves.
     */
    private var touchX = 0f
    private var touchY = 0f

    /**
     * Set once this view has taken the gesture, and kept until up or cancel.
     */
    private var isHadTouchSlop = false
    private val helper by lazy {
        NestedScrollingChildHelper(this)
    }

    /**
     * Each constructor enables nested scrolling both on the view and on the helper that dispatches
     * the events.
     */
    constructor(context: Context) : super(context) {
        isNestedScrollingEnabled = true
        helper.isNestedScrollingEnabled = true
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        isNestedScrollingEnabled = true
        helper.isNestedScrollingEnabled = true
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        isNestedScrollingEnabled = true
        helper.isNestedScrollingEnabled = true
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        velocityTracker?.addMovement(event)
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                //记录按下的坐标
                downX = event.rawX
                downY = event.rawY
                //开始滑动
                helper.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
                return true
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // A zero anchor means this view never handled the gesture, so release is left to
                // the default handling.
                if (downX == 0f && downY == 0f) {
                    return super.onTouchEvent(event)
                }
                velocityTracker?.let {
                    //获得按下到释放的速率
                    velocityTracker = null
                    // Velocity in pixels per second, capped at the maximum fling speed; signs are
                    // flipped because a finger moving down gives positive y while the content
                    // scrolls the other way.
                    it.computeCurrentVelocity(1000, maximumFlingVelocity.toFloat())
                    if (abs(it.yVelocity) > minimumFlingVelocity) {
                        helper.dispatchNestedPreFling(-it.xVelocity, -it.yVelocity)
                    }
                    it.clear()
                    it.recycle()
                }
                downX = 0f
                downY = 0f
                //停止滑动
                helper.stopNestedScroll()
            }
            MotionEvent.ACTION_MOVE -> {
                // A gesture taken over by onInterceptTouchEvent reaches here without a down, so
                // the first move sets the anchor and starts the nested scroll.
                if (downX == 0f && downY == 0f) {
                    downX = event.rawX
                    downY = event.rawY
                    //开始滑动
                    helper.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
                } else {
                    //计算移动偏移值
                    var dx = downX - event.rawX
                    var dx1 = dx.toInt()
                    var dy = downY - event.rawY
                    var dy1 = dy.toInt()
                    //将所有的偏移量回调,子view选择性消费
                    helper.dispatchNestedPreScroll(dx1, dy1, null, null)
                    //因为偏移量是整数，所以会有误差，需要把误差带入下次的滑动
                    dx -= dx1
                    // Example: downX 100 and rawX 97.4 give dx 2.6, of which 2 is dispatched, and
                    // downX becomes 98.0; a next move to 95 then dispatches 3, so no distance is
                    // lost.
                    downX = event.rawX + dx
                    dy -= dy1
                    downY = event.rawY + dy
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Returns the first child, in child order, whose layout bounds contain the point in this
     * view's coordinates, or null if none does.
     */
    private fun getTouchView(x: Int, y: Int): View? {
        val rect = Rect()
        for (childView in children) {
            rect.set(childView.left, childView.top, childView.right, childView.bottom)
            if (rect.contains(x, y)) return childView
        }
        return null
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_MOVE -> {
                if (isHadTouchSlop) return true
                // A positive moveX means the finger moved left, and a positive moveY means it
                // moved up, each measured from the down point.
                val moveX = touchX - ev.rawX
                val moveY = touchY - ev.rawY
                val touchView = getTouchView(ev.x.toInt(), ev.y.toInt())
                // Takes over only when the move passes the slop toward an edge the child under the
                // finger reports as reached; with no child under the finger, nothing is
                // intercepted.
                if ((moveX > pagingTouchSlop && touchView?.hadScrollToEnd() == true)
                    || (moveX < -pagingTouchSlop && touchView?.hadScrollToStart() == true)
                    || (moveY > pagingTouchSlop && touchView?.hadScrollToBottom() == true)
                    || (moveY < -pagingTouchSlop && touchView?.hadScrollToTop() == true)
                ) {
                    isHadTouchSlop = true
                    return true
                }
            }
            MotionEvent.ACTION_DOWN -> {
                isHadTouchSlop = false
                touchX = ev.rawX
                touchY = ev.rawY
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                if (isHadTouchSlop) {
                    // Clears the latch so the next gesture starts unlatched.
                    isHadTouchSlop = false
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
