/*
 * Makes a RecyclerView act as a fixed, non-scrolling row of equal-width tabs, whose views and
 * binding come from a caller-supplied BottomNavigateAdapter. setBottomNavigateAdapter wraps that
 * adapter in a private RcvAdapter, which snapshots the data list and tracks the selected index. A
 * tab click updates the selection directly when no pager is linked. Once setupWithViewPager has
 * linked a ViewPager or ViewPager2, a click moves the pager instead, and the pager's page-selected
 * callback calls back into notifyPositionChange. Each resulting selection change is published as
 * an index on currentIndexData.
 */
package com.calvitec.mvvm.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.calvitec.mvvm.base.livedata.StatusData
import com.calvitec.mvvm.base.livedata.createStatusLiveData
import com.calvitec.mvvm.base.livedata.success
import com.calvitec.mvvm.utils.activity.onClick
import com.calvitec.mvvm.widget.BaseRecyclerView

/**
 * description: 底部导航栏View
 */
class BottomNavigateView : BaseRecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    )

    init {
        setHasFixedSize(true)
        itemAnimator = null
        // A horizontal layout that refuses to scroll on either axis, so all tabs stay laid out
        // side by side in the view's width.
        layoutManager = object : LinearLayoutManager(context, HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }

            override fun canScrollVertically(): Boolean {
                return false
            }
        }
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
    }

    fun <Data> setBottomNavigateAdapter(adapter: BottomNavigateAdapter<Data>?) {
        if (adapter == null) {
            setAdapter(null)
        } else {
            // Deferred with post, so RcvAdapter's init, which reads this view's width, runs after
            // the current call returns instead of immediately. A null adapter is applied at once.
            post {
                setAdapter(RcvAdapter(adapter))
            }
        }
    }

    private inner class RcvAdapter<Data>(private val adapter: BottomNavigateAdapter<Data>) :
        RecyclerView.Adapter<RcvHolder>() {

        /**
         * A snapshot of the caller's list taken at construction. notifyPositionChange compares it
         * against the live list to detect edits.
         */
        private val datas: MutableList<Data> = mutableListOf()
        private val childWidth: Int
        private var select = 0

        init {
            datas.addAll(adapter.datas)
            // Splits the current width evenly and drops the remainder. A width of 1080 with 4
            // items gives 270 each, and 1000 with 3 gives 333, leaving 1 pixel unused. The empty
            // check avoids dividing by zero.
            childWidth = if (datas.isEmpty()) 0 else width.div(datas.size)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RcvHolder {
            val params = ViewGroup.LayoutParams(childWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            val itemView = adapter.getItemView(parent, params)
            itemView.layoutParams = params
            val holder = RcvHolder(itemView)
            itemView.onClick {
                holder.layoutPosition.let {
                    // Tapping the already-selected tab does nothing.
                    if (it != select) {
                        if (viewPager == null && viewPager2 == null) {
                            notifyPositionChange(it)
                        } else {
                            // With a pager linked, the selection is not changed here. The pager's
                            // onPageSelected callback later calls notifyPositionChange.
                            setCurrentItem(it, smoothScroll)
                        }
                    }
                }
            }
            return holder
        }

        /**
         * Redraws only the old and new tabs when the snapshot still matches the caller's list
         * element by element. If the size or any element differs, it replaces the whole adapter
         * with a fresh snapshot and widths, preselected to the new index.
         */
        fun notifyPositionChange(newSelectPosition: Int) {
            var notify = false
            if (itemCount == adapter.datas.size) {
                for (i in 0 until itemCount) {
                    if (datas[i] != adapter.datas[i]) {
                        notify = true
                    }
                }
            } else {
                notify = true
            }
            if (notify) {
                // The rebuild path always publishes the index, even when it equals the current
                // selection. The publish happens on the posted run, not synchronously.
                post {
                    setAdapter(RcvAdapter(adapter).also {
                        it.select = newSelectPosition
                    })
                    currentIndexData.success(newSelectPosition)
                }
            } else {
                if (select != newSelectPosition) {
                    val oldSelect = select
                    select = newSelectPosition
                    notifyItemChanged(newSelectPosition)
                    notifyItemChanged(oldSelect)
                    currentIndexData.success(newSelectPosition)
                }
            }
        }

        override fun getItemCount(): Int {
            return datas.size
        }

        override fun onBindViewHolder(holder: RcvHolder, position: Int) {
            val isSelect = select == position
            // Also sets the view's selected state, so selector drawables on the item view follow
            // the selection without extra binding code.
            holder.itemView.isSelected = isSelect
            adapter.onBindItemView(holder.itemView, datas[position], position, isSelect)
        }

    }

    /**
     * 适配器的抽象类
     */
    abstract class BottomNavigateAdapter<Data>(val datas: MutableList<Data>) {
        /**
         * 创建新的子View
         * @param parent 父容器
         * @param lp 给子View设置的参数（主要是宽度）
         */
        abstract fun getItemView(parent: ViewGroup, lp: ViewGroup.LayoutParams): View

        /**
         * 子View的数据填充
         * @param itemView 子View
         * @param data 绑定的数据
         * @param position 位置
         * @param isSelect 是否被选中
         */
        abstract fun onBindItemView(itemView: View, data: Data, position: Int, isSelect: Boolean)
    }

    private inner class RcvHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * At most one of each pager is remembered, and setCurrentItem forwards to whichever are set.
     * With neither set, it does nothing.
     */
    private var viewPager: ViewPager? = null
    private var viewPager2: ViewPager2? = null
    /**
     * Used for tab-click navigation. Each setupWithViewPager call overwrites it, defaulting to the
     * current value.
     */
    private var smoothScroll = false
    val currentIndexData = createStatusLiveData<Int>()

    /**
     * The default of true applies only to outside callers. Internal tab clicks pass the stored
     * smoothScroll field.
     */
    fun setCurrentItem(index: Int, smoothScroll: Boolean = true) {
        viewPager?.setCurrentItem(index, smoothScroll)
        viewPager2?.setCurrentItem(index, smoothScroll)
    }

    fun setupWithViewPager(view: ViewPager, smoothScroll: Boolean = this.smoothScroll) {
        this.viewPager = view
        this.smoothScroll = smoothScroll
        view.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                (adapter as? RcvAdapter<*>)?.notifyPositionChange(position)
            }
        })
        (adapter as? RcvAdapter<*>)?.notifyPositionChange(view.currentItem)
    }

    fun setupWithViewPager(view: ViewPager2, smoothScroll: Boolean = this.smoothScroll) {
        this.viewPager2 = view
        this.smoothScroll = smoothScroll
        view.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                (adapter as? RcvAdapter<*>)?.notifyPositionChange(position)
            }
        })
        (adapter as? RcvAdapter<*>)?.notifyPositionChange(view.currentItem)
    }
}
