/*
 * Keeps a nested ViewPager2 from losing drags to an enclosing pager. On down it asks its ancestors
 * not to intercept. On each move it checks whether the drag runs along the inner pager's
 * orientation beyond the touch slop, and blocks or frees the outer pager to match. On up or cancel
 * it releases the ancestors again, and the view itself never intercepts.
 */
package com.calvitec.mvvm.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewParent
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.calvitec.mvvm.widget.BaseFrameLayout
import kotlin.math.abs

open class ViewPager2Layout : BaseFrameLayout {

    private var mStartX = 0f
    private var mStartY = 0f
    private val mTouchSlop by lazy {
        ViewConfiguration.get(context).scaledTouchSlop
    }
    /**
     * Resolved once on first access and cached; if several children are ViewPager2, the last one
     * wins.
     */
    private val viewPager2: ViewPager2? by lazy {
        var viewPager2: ViewPager2? = null
        for (index in 0 until childCount) {
            val childAt = getChildAt(index)
            if (childAt is ViewPager2) viewPager2 = childAt
        }
        viewPager2
    }
    private var mIsViewPager2Drag = false
    private val parentView by lazy {
        getParentView(getParent())
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Walks up the ancestors and returns the first ViewPager2 or ViewPager; meeting a
     * SimpleSwitchView first returns that view's parent instead, and reaching the root returns
     * null.
     */
    private fun getParentView(parent: ViewParent?): ViewParent? {
        var p = parent
        while (p != null) {
            if (p is ViewPager2 || p is ViewPager) return p
            if (p is SimpleSwitchView) {
                return p.parent
            }
            p = p.parent
        }
        return null
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        viewPager2 ?: return super.onInterceptTouchEvent(ev)
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                mStartX = ev.x
                mStartY = ev.y
                // The standard ViewGroup implementation passes this request up the ancestor chain,
                // so no ancestor intercepts until a move decides.
                this.parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val endX = ev.x
                val endY = ev.y
                val distanceX = abs(endX - mStartX)
                val distanceY = abs(endY - mStartY)
                // Example: with a horizontal pager and a slop of 8, a move of 20 across and 5 down
                // gives true, while 6 across gives false.
                mIsViewPager2Drag = if (viewPager2?.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                    distanceX > mTouchSlop && distanceX > distanceY
                } else {
                    distanceY > mTouchSlop && distanceY > distanceX
                }
                // True stops the outer pager from intercepting; false lets it take the gesture.
                parentView?.requestDisallowInterceptTouchEvent(mIsViewPager2Drag)
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                this.parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
