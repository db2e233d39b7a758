/*
 * Shows a list of image URLs either as a grid of equal square child views or, when there is one
 * item and oneViewFreeLayout is set, as a single view sized to the image's aspect ratio. setDatas
 * stores the list, drops surplus children, and then fills views through setOneView or
 * setOtherView. Both get their views from getView, which reuses an existing child first, then a
 * detached ImageView cached in tempViews, and otherwise creates a new one. Binding goes to
 * onBindViewListener when it is set, or to Glide for ImageViews. onMeasure and onLayout then size
 * and place the children in rows of maxPerLine.
 */
package com.calvitec.mvvm.view

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import com.calvitec.mvvm.utils.activity.dip
import com.calvitec.mvvm.utils.activity.getAppCompatActivity
import com.calvitec.mvvm.utils.activity.onClick
import com.calvitec.mvvm.utils.glide.downloadBitmapByGlide
import com.calvitec.mvvm.utils.glide.setImageGlide
import com.calvitec.mvvm.widget.BaseFrameLayout
import kotlinx.coroutines.launch

class NineImageLayout : BaseFrameLayout {
    /**
     * 水平间距
     */
    var horizontalSpace: Int = dip(4)

    /**
     * 垂直间距
     */
    var verticalSpace: Int = horizontalSpace

    /**
     * 每行最大数量
     */
    var maxPerLine: Int = 3

    /**
     * 是否自由绘制 1图
     */
    var oneViewFreeLayout: Boolean = true

    /**
     * 占位图
     */
    var placeholderRes: Int? = null

    /**
     * 回调
     */
    var onBindViewListener: ((View, List<String>, String, Int) -> Unit)? = null
    /**
     * When set, new views come from this instead of a plain ImageView.
     */
    var onCreateViewListener: ((Context) -> View)? = null
    /**
     * Receives the clicked view, the current list and the view's child index at the time of the
     * click.
     */
    var onViewClickListener: ((View, List<String>, Int) -> Unit)? = null

    /**
     * 临时View集合
     */
    private val tempViews = SparseArray<View>()

    /**
     * 临时datas集合
     */
    private var datas: List<String>? = null


    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //没有子View不处理
        if (childCount == 0) {
            return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
        //1张有特别自由绘制
        if (oneViewFreeLayout && childCount <= 1) {
            return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
        //其他的按照一样的方式绘制
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Example: width 300, horizontalSpace 12 and maxPerLine 3 give a side of (300 - 24) / 3 =
        // 92.
        val sideLength = getSideLength(width)
        // Height is the number of rows times the side, plus the vertical gaps between rows.
        // Example: 5 children give (4 / 3) = 1 extra row, so 1 * (12 + 92) + 92 = 196 with
        // verticalSpace 12.
        val height = (((childCount - 1) / maxPerLine) * (verticalSpace + sideLength)) + sideLength
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (childCount == 1) {
            if (oneViewFreeLayout) {
                val view = getChildAt(0)
                // The free single view is placed at the origin with the size that FrameLayout
                // measured from the LayoutParams set in addOneView.
                view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            } else {
                layoutChild(l, t, r, b)
            }
        } else {
            layoutChild(l, t, r, b)
        }
    }

    //按网格绘制View到布局
    private fun layoutChild(l: Int, t: Int, r: Int, b: Int) {
        var index = 0
        children.forEach {
            // Example with maxPerLine 3: index 4 goes to row 1, column 1.
            val y = index / maxPerLine
            val x = index % maxPerLine
            // r - l is this layout's width, so the side matches the one onMeasure computed.
            val childSideLength = getSideLength(r - l)
            val left = x * (horizontalSpace + childSideLength)
            val top = (y * (verticalSpace + childSideLength))
            it.layout(left, top, left + childSideLength, top + childSideLength)
            index++
        }
    }

    //获取每个子View的宽高
    private fun getSideLength(width: Int): Int {
        // Integer division, so any leftover pixels stay unused at the right edge.
        return (width - horizontalSpace * (maxPerLine - 1)) / maxPerLine
    }

    //设置数据
    fun setDatas(datas: List<String>?, ivOneWidth: Int = 0, ivOneHeight: Int = 0, maxOneWidth: Int = 0, maxOneHeight: Int = 0) {
        this.datas = datas
        when {
            datas == null || datas.isEmpty() -> removeAllViews()
            else -> {
                //删除多余的View
                if (childCount > datas.size) {
                    // Removed views stay in tempViews, so later calls can reuse them.
                    removeViews(datas.size, childCount - datas.size)
                }
                //只有一张图的时候 走自由绘制
                when {
                    datas.size == 1 -> {
                        when {
                            oneViewFreeLayout -> setOneView(ivOneWidth, ivOneHeight, maxOneWidth, maxOneHeight)
                            else -> setOtherView()
                        }
                    }
                    else -> {
                        //其他数量按照下面的操作
                        setOtherView()
                    }
                }
            }
        }
    }

    //其他
    private fun setOtherView() {
        //数据为空
        val data = datas ?: return
        // Children that existed before this call are rebound in place. Positions past them get a
        // cached or new view, which is added at the end.
        val viewCount = childCount
        data.forEachIndexed { index, item ->
            val view = getView(index, viewCount)
            val bindListener = onBindViewListener
            when {
                bindListener == null -> {
                    if (view is ImageView) {
                        view.setImageGlide(item, placeholder = placeholderRes, replace = placeholderRes)
                    }
                }
                else -> {
                    bindListener.invoke(view, data, item, index)
                }
            }
            // Reused children already have a parent and must not be added again.
            if (view.parent == null) {
                addView(view)
            }
        }
    }


    /**
     * 设置一张图
     * 按照maxWidth和maxHeight的比例进行适配，未传入图片宽高时先下载图片获取宽高
     */
    private fun setOneView(ivWidth: Int = 0, ivHeight: Int = 0, maxWidth: Int = 0, maxHeight: Int = 0) {
        val data = datas ?: return
        val item = data.firstOrNull() ?: return
        val view: View?
        val bindListener = onBindViewListener
        // Both sizes must be nonzero. A zero in either one takes the download path instead.
        if (ivWidth != 0 && ivHeight != 0) {
            view = addOneView(ivWidth, ivHeight, maxWidth, maxHeight)
            when (bindListener) {
                null -> {
                    (view as? ImageView)?.setImageGlide(item, placeholder = placeholderRes, replace = placeholderRes)
                }
                else -> {
                    bindListener.invoke(view, data, item, 0)
                }
            }
        } else {
            // Nothing is added if no AppCompatActivity is found or the download gives no bitmap.
            // The work runs in the activity's lifecycleScope.
            getAppCompatActivity()?.let { a ->
                a.lifecycleScope.launch {
                    val bitmap = a.downloadBitmapByGlide(item).result?:return@launch
                    val v = addOneView(bitmap.width, bitmap.height, maxWidth, maxHeight)
                    when (bindListener) {
                        null -> {
                            (v as? ImageView)?.setImageBitmap(bitmap)
                        }
                        else -> {
                            bindListener.invoke(v, data, item, 0)
                        }
                    }
                }
            }
        }
    }

    //添加一张图
    private fun addOneView(ivWidth: Int, ivHeight: Int, maxWidth: Int, maxHeight: Int): View {
        val cMaxWidth: Int
        val cMaxHeight: Int
        when {
            // A zero in either limit falls back to a 240dp square.
            maxWidth == 0 || maxHeight == 0 -> {
                cMaxWidth = dip(240)
                cMaxHeight = dip(240)
            }
            else -> {
                cMaxWidth = maxWidth
                cMaxHeight = maxHeight
            }
        }
        val maxWithHight = cMaxWidth / cMaxHeight.toFloat()
        val view = getView(0, childCount)
        val b = (ivWidth / ivHeight.toFloat())
        val width: Int
        val height: Int
        // Example with a 240 by 240 box (ratio 1): a 400 by 200 image has b = 2 > 1, so it becomes
        // 240 by 120. A 200 by 400 image has b = 0.5, so it becomes 120 by 240.
        if (b <= maxWithHight) {
            height = cMaxHeight
            width = (b * height).toInt()
        } else {
            width = cMaxWidth
            height = (cMaxWidth / b).toInt()
        }
        if (view.parent == null) {
            addView(view, FrameLayout.LayoutParams(width, height))
        } else {
            // New LayoutParams are set on a reused view so that the next measure pass uses the new
            // size.
            view.layoutParams = FrameLayout.LayoutParams(width, height)
        }
        return view
    }

    //获取View
    private fun getView(position: Int, viewCount: Int): View {
        //原本存在的直接读取绑定
        if (position < viewCount) {
            return getChildAt(position)
        }
        //临时存储的存取
        val tempViewCount = tempViews.size()
        var view = null as ImageView?
        if (tempViewCount > 0) {
            for (i in 0 until tempViewCount) {
                val index = i
                val temp = tempViews.valueAt(index)
                // Only detached ImageViews are taken from the cache, so a view from
                // onCreateViewListener that is not an ImageView is never reused.
                if (temp is ImageView) {
                    if (temp.parent == null) {
                        view = temp
                        break
                    }
                }
            }
        }
        val mView = view ?: createImageView().also { created ->
            created.onClick {
                when(val temp = datas){
                    null->{

                    }
                    else->{
                        onViewClickListener?.invoke(created, temp, indexOfChild(created))
                    }
                }
            }
        }
        //没有临时保存存进去
        val index = tempViews.indexOfValue(mView)
        if (index < 0) {
            // The key is the current size of the collection, so keys stay consecutive from 0.
            tempViews.append(tempViews.size(), mView)
        }
        //没有id时生成一个
        if (mView.id == View.NO_ID) {
            mView.id = View.generateViewId()
        }
        return mView
    }

    //创建View
    private fun createImageView(): View {
        // The plain ImageView is the default when no factory is set.
        return onCreateViewListener?.invoke(context) ?: ImageView(context)
    }
}
