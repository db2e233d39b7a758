/*
 * Wraps a ViewPager2 that fills this FrameLayout and moves it one page forward every
 * autoScrollInterval ms through autoScrollTask. That task reposts itself on the view's message
 * queue while isRunning is true. start and stop set isRunning and clear any pending post. A touch
 * removes the pending post on down and reposts it on release. Lifecycle pause records whether the
 * banner was running, and resume restarts it only in that case. Each step is a fake drag animated
 * over autoScrollDuration ms, except wrapping back to page 0, which jumps.
 */
package com.calvitec.library.banner.impl.ybanner

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * 自动轮播的 ViewPager2 容器：按间隔翻到下一页，触摸时暂停，跟随绑定的生命周期暂停和恢复
 */
class YBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), DefaultLifecycleObserver {

    /**
     * Added at full size in init, and all paging goes through it.
     */
    private val viewPager2 = ViewPager2(context)

    // ViewPager2 内部的 RecyclerView
    val rcv: RecyclerView get() = viewPager2.getChildAt(0) as RecyclerView

    /**
     * While false, start returns without posting, and setCanAutoScroll(false) also stops a running
     * banner.
     */
    private var canAutoScroll = true
    /**
     * Length in ms of the fake-drag animation for one page.
     */
    private var autoScrollDuration = 500
    /**
     * Delay in ms before each move and after a touch is released; a new value applies from the
     * next post.
     */
    private var autoScrollInterval = 3000L
    private var isRunning = false
    /**
     * Set in onPause, so onResume restarts only a banner that was running before the pause.
     */
    private var wasRunning = false
    private var lifecycleOwner: LifecycleOwner? = null

    /**
     * Checks isRunning first, so a run that stop could not remove does nothing and does not
     * repost.
     */
    private val autoScrollTask = object : Runnable {
        override fun run() {
            if (!isRunning) return
            scrollToNext()
            postDelayed(this, autoScrollInterval)
        }
    }

    init {
        addView(viewPager2, LayoutParams(-1, -1))
    }

    fun getViewPager2(): ViewPager2 = viewPager2

    /**
     * Detaches from the previous owner before attaching, so the banner observes at most one
     * lifecycle; passing null only detaches.
     */
    fun setLifecycle(owner: LifecycleOwner?) {
        lifecycleOwner?.lifecycle?.removeObserver(this)
        lifecycleOwner = owner
        owner?.lifecycle?.addObserver(this)
    }

    fun setCanAutoScroll(enable: Boolean) {
        canAutoScroll = enable
        if (!enable) stop()
    }

    fun setAutoScrollDuration(duration: Int) {
        autoScrollDuration = duration
    }

    fun setAutoScrollInterval(time: Long) {
        autoScrollInterval = time
    }

    fun start() {
        if (!canAutoScroll) return
        // Removing the pending task first stops repeated start calls from queueing two tasks and
        // doubling the rate.
        removeCallbacks(autoScrollTask)
        isRunning = true
        postDelayed(autoScrollTask, autoScrollInterval)
    }

    fun stop() {
        isRunning = false
        removeCallbacks(autoScrollTask)
    }

    private fun scrollToNext() {
        // With no adapter, fewer than two items or a drag already in progress, nothing moves.
        val count = viewPager2.adapter?.itemCount ?: return
        if (count <= 1 || viewPager2.isFakeDragging) return
        // Wraps modulo count, for example currentItem 4 of 5 gives 0.
        val next = (viewPager2.currentItem + 1) % count
        // Page extent along the paging axis is the inner RecyclerView size minus padding, for
        // example width 1080 with 40 padding on each side gives 1000.
        val pageSize = if (viewPager2.orientation == ViewPager2.ORIENTATION_HORIZONTAL)
            rcv.width - rcv.paddingLeft - rcv.paddingRight
        else rcv.height - rcv.paddingTop - rcv.paddingBottom
        // Wrapping to the first page, or no size yet: jump without animation.
        if (next == 0 || pageSize <= 0) {
            viewPager2.setCurrentItem(next, false)
            return
        }
        // A fake drag over one page lets the scroll take autoScrollDuration.
        var dragged = 0
        ValueAnimator.ofInt(0, pageSize).apply {
            duration = autoScrollDuration.toLong()
            addUpdateListener {
                val value = it.animatedValue as Int
                // Drags by the change since the previous frame, negated so the content moves
                // toward the next page, and skips frames once the drag has ended.
                if (viewPager2.isFakeDragging) viewPager2.fakeDragBy(-(value - dragged).toFloat())
                dragged = value
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    viewPager2.beginFakeDrag()
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Ends the drag only if it is still active, and the pager then settles on a
                    // page.
                    if (viewPager2.isFakeDragging) viewPager2.endFakeDrag()
                }
            })
        }.start()
    }

    /**
     * The touch is handled before the event is passed on, so the pause applies even when a child
     * consumes the event; release restarts the full interval only while running.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The user's touch pauses auto scroll until the finger is lifted.
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> removeCallbacks(autoScrollTask)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (isRunning) {
                removeCallbacks(autoScrollTask)
                postDelayed(autoScrollTask, autoScrollInterval)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onPause(owner: LifecycleOwner) {
        wasRunning = isRunning
        stop()
    }

    override fun onResume(owner: LifecycleOwner) {
        if (wasRunning) start()
    }

    /**
     * Stops, then detaches so the destroyed owner no longer holds this view as an observer.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        stop()
        setLifecycle(null)
    }
}
