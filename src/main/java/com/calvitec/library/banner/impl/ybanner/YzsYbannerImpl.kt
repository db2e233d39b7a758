/*
 * Wraps a YBanner view, inflated into a weakly held parent, behind the YzsBanner interface. It
 * drives the banner's ViewPager2 with an inner adapter that fakes an endless carousel by reporting
 * a huge item count. Binding, page selection and clicks all reduce a position to a data index with
 * modulo before calling the listener. That listener falls back to a default when none is set.
 * Auto-scroll, lifecycle and transformer calls pass straight through to YBanner or its ViewPager2.
 */
package com.calvitec.library.banner.impl.ybanner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.calvitec.library.banner.YzsBanner
import com.calvitec.library.banner.impl.ybanner.transformer.ScaleInTransformer
import com.calvitec.mvvm.R
import com.calvitec.mvvm.base.helper.SingleClickListener
import com.calvitec.mvvm.utils.activity.inflate
import java.lang.ref.WeakReference

class YzsYbannerImpl<T : YzsBanner.BannerData>(viewGroup: WeakReference<ViewGroup?>) : YzsBanner<T> {
    private val ybanner: YBanner

    init {
        // The banner is inflated without attaching, then added only if it has no parent yet, so it
        // is never added twice.
        ybanner = viewGroup.get()?.inflate(R.layout.library_item_ybanner, false) as YBanner
        if (ybanner.parent == null) viewGroup.get()?.addView(ybanner)
        initViewPager2(getViewPager2())

        // On reattach the banner is added back only if it has no parent. On detach it is removed
        // and the weak reference is cleared, so any later get() on it returns null.
        viewGroup.get()?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (ybanner.parent == null && v is ViewGroup) v.addView(ybanner)
            }

            override fun onViewDetachedFromWindow(v: View) {
                if (v is ViewGroup) v.removeView(ybanner)
                viewGroup.clear()
            }
        })
    }

    private val defaultListener = YzsBanner.DefaultListener<T>()
    private var listener: YzsBanner.Listener<T>? = null
    /**
     * Callers always get a listener, so callbacks never need a null check.
     */
    fun getListener() = listener ?: defaultListener
    override fun setListener(listener: YzsBanner.Listener<T>) {
        this.listener = listener
    }

    override fun setDatas(datas: List<T>, layoutId: Int?, isCanInfiniteScroll: Boolean) {
        // Turning infinite scroll off also stops and disables auto-scroll. Turning it back on does
        // not re-enable auto-scroll.
        if (!isCanInfiniteScroll) {
            stopAutoScroll()
            setCanAutoScroll(false)
        }
        val adapter = getViewPager2().adapter as? YzsYbannerImpl<T>.PagerAdapter
        // Same data (List equality, same size as when the adapter was built) and layout keep the
        // adapter and only refresh it for the new scroll mode. Anything else gets a new adapter,
        // whose init jumps back to the middle.
        if (adapter != null && adapter.dates == datas && adapter.datasCount == datas.size && adapter.layoutId == layoutId) {
            adapter.isCanInfiniteScroll = isCanInfiniteScroll
            adapter.notifyDataSetChanged()
        } else {
            // Setting a new adapter runs its init, which resets an infinite carousel to the middle
            // position.
            getViewPager2().adapter = PagerAdapter(datas, layoutId, isCanInfiniteScroll)
        }
    }

    /**
     * Returns null until setDatas has installed a PagerAdapter.
     */
    override fun getDatas(): List<T>? = (getViewPager2().adapter as? YzsYbannerImpl<T>.PagerAdapter)?.dates

    /**
     * Property initializers run in declaration order, so rcv is assigned only after the init block
     * above; that block must not use it.
     */
    private val rcv = ybanner.rcv

    private fun initViewPager2(vp2: ViewPager2) {
        vp2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val adapter = getViewPager2().adapter as? YzsYbannerImpl<T>.PagerAdapter
                if (adapter != null) {
                    // Maps the virtual page back to real data. For example, with 3 items, page 7
                    // selects index 1.
                    val curDataIndex = position % adapter.datasCount
                    getListener().onBannerSelected(adapter.dates[curDataIndex], curDataIndex)
                }
            }
        })
        setPageTransformer(ScaleInTransformer())
    }

    override fun setPageTransformer(transformer: ViewPager2.PageTransformer?) {
        getViewPager2().setPageTransformer(transformer)
    }

    //<editor-fold desc="Adapter">
    private var adapterItemViewMargin = 0

    inner class PagerAdapter(
        val dates: List<T>,
        val layoutId: Int?,
        var isCanInfiniteScroll: Boolean,
    ) : RecyclerView.Adapter<PagerHolder>() {
        /**
         * Captured at construction, so every modulo in this adapter uses the size the list had
         * when the adapter was built.
         */
        val datasCount = dates.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PagerHolder {
            val view = if (layoutId != null) {
                LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
            } else {
                ImageView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(-1, -1)
                    scaleType = ImageView.ScaleType.FIT_XY
                }
            }

            // Margins go on the axis that matches the orientation. They are read when each holder
            // is created, so setItemMargin only affects holders created after the call.
            val layoutParams = RecyclerView.LayoutParams(-1, -1)
            if (isVertical()) {
                layoutParams.topMargin = adapterItemViewMargin
                layoutParams.bottomMargin = adapterItemViewMargin
            } else {
                layoutParams.marginStart = adapterItemViewMargin
                layoutParams.marginEnd = adapterItemViewMargin
            }
            view.layoutParams = layoutParams

            return PagerHolder(this@PagerAdapter, view)
        }

        override fun onBindViewHolder(holder: PagerHolder, position: Int) {
            val curDataIndex = position % datasCount
            getListener().onLoadBanner(holder.itemView, dates[curDataIndex], curDataIndex)
        }

        /**
         * In infinite mode the pager sees MAX_COUNT pages, while the data repeats through modulo.
         */
        override fun getItemCount() = if (isCanInfiniteScroll) MAX_COUNT else dates.size

        init {
            // Start near the middle, aligned to the first data item, so both directions can scroll
            if (isCanInfiniteScroll) {
                // The list must be non-empty here, since the modulo divides by its size. With 3
                // items, MAX_COUNT / 2 is 1073741818, and 1073741818 % 3 is 1. The pager therefore
                // starts at 1073741817, which maps to index 0.
                val addCount = MAX_COUNT / 2 % datasCount
                rcv.scrollToPosition(MAX_COUNT / 2 - addCount)
            }
        }
    }

    inner class PagerHolder(
        adapter: PagerAdapter,
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener(SingleClickListener {
                // The adapter position is reduced modulo the data size, the same way binding does
                // it.
                val curDataIndex = bindingAdapterPosition % adapter.datasCount
                val viewPager2 = getViewPager2()
                // When set, a tap only counts on the page that is currently selected. Neighbouring
                // pages showing through the pager padding then ignore taps.
                if (onlyClickCurrentItem) {
                    if (viewPager2.currentItem == bindingAdapterPosition) {
                        getListener().onBannerClick(itemView, adapter.dates[curDataIndex], curDataIndex)
                    }
                } else {
                    getListener().onBannerClick(itemView, adapter.dates[curDataIndex], curDataIndex)
                }
            })
        }
    }
    //</editor-fold>

    /**
     * 只点击当前item响应点击回调
     */
    internal var onlyClickCurrentItem = true
    override fun canOnlyClickCurrentItem(onlyClick: Boolean) {
        onlyClickCurrentItem = onlyClick
    }

    override fun setLifecycle(lifecycleOwner: LifecycleOwner?) {
        ybanner.setLifecycle(lifecycleOwner)
    }


    override fun getViewPager2(): ViewPager2 = ybanner.getViewPager2()
    override fun setItemMargin(margin: Int) {
        adapterItemViewMargin = margin
    }

    override fun setPagerMargin(margin: Int) {
        // The padding goes on the inner RecyclerView. Turning off clipToPadding lets adjacent
        // pages draw inside that padding, so they peek in at the edges.
        if (isVertical()) rcv.setPadding(0, margin, 0, margin)
        else rcv.setPadding(margin, 0, margin, 0)
        rcv.clipToPadding = false
    }

    override fun setCanAutoScroll(enable: Boolean) {
        ybanner.setCanAutoScroll(enable)
    }

    override fun setAutoScrollDuration(duration: Int) {
        ybanner.setAutoScrollDuration(duration)
    }

    override fun setAutoScrollInterval(time: Long) {
        ybanner.setAutoScrollInterval(time)
    }

    override fun startAutoScroll() {
        ybanner.start()
    }

    override fun stopAutoScroll() {
        ybanner.stop()
    }

    /**
     * Orientation is read on each call, so margins and padding follow whatever orientation the
     * ViewPager2 has at that moment.
     */
    private fun isVertical() = getViewPager2().orientation == ViewPager2.ORIENTATION_VERTICAL

    companion object {
        /**
         * The page count reported in infinite mode. Its half is the starting point from both
         * directions.
         */
        private const val MAX_COUNT = Integer.MAX_VALUE - 10
    }
}
