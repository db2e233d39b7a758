/*
 * Factory functions build either adapter, optionally registering one holder class right away. The
 * refreshList extensions pass a new list to each adapter's refresh. A divider helper builds a
 * solid GradientDrawable sized for the list's orientation and attaches it as a
 * LinearLayoutManagerDivider decoration.
 */
package com.calvitec.mvvm.adapter

import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 创建MvvmRcvAdapter
 */
fun <Data> mvvmRcvAdapter(
    areItemTheSame: ((data1: Data?, data2: Data?) -> Boolean)? = null,
    areContentsTheSame: ((data1: Data?, data2: Data?) -> Boolean)? = null,
): MvvmRcvAdapter<Data> {
    return MvvmRcvAdapter(areItemTheSame, areContentsTheSame)
}

/**
 * 创建MvvmRcvAdapter并注册holder
 */
inline fun <Data, reified Holder : MvvmHolder<Data, *>> mvvmRcvAdapter(
    holder: Class<Holder>,
    noinline areItemTheSame: ((data1: Data?, data2: Data?) -> Boolean)? = null,
    noinline areContentsTheSame: ((data1: Data?, data2: Data?) -> Boolean)? = null,
): MvvmRcvAdapter<Data> {
    // The holder is registered before the adapter is returned, so the caller never sees it
    // unregistered.
    return MvvmRcvAdapter<Data>(areItemTheSame, areContentsTheSame).also { it.register(holder) }
}

/**
 * 创建MvvmListAdapter
 */
fun <Data> mvvmListAdapter(
    areItemTheSame: ((data1: Data?, data2: Data?) -> Boolean)? = null,
    areContentsTheSame: ((data1: Data?, data2: Data?) -> Boolean)? = null,
): MvvmListAdapter<Data> {
    return MvvmListAdapter(areItemTheSame, areContentsTheSame)
}

/**
 * 创建MvvmListAdapter并注册holder
 */
inline fun <Data, reified Holder : MvvmHolder<Data, *>> mvvmListAdapter(
    holder: Class<Holder>,
    noinline areItemTheSame: ((data1: Data?, data2: Data?) -> Boolean)? = null,
    noinline areContentsTheSame: ((data1: Data?, data2: Data?) -> Boolean)? = null,
): MvvmListAdapter<Data> {
    return MvvmListAdapter<Data>(areItemTheSame, areContentsTheSame).also { it.register(holder) }
}

/**
 * [IMvvmAdapter.refresh]
 */
fun <Data> MvvmRcvAdapter<Data>.refreshList(
    newList: List<Data>?,
    isReplaceDatas: Boolean = false
) {
    // A copy is passed, so later changes to the caller's list don't affect the list given to
    // refresh; null stays null.
    refresh(this, newList?.toMutableList(), isReplaceDatas)
}

/**
 * [IMvvmAdapter.refresh]
 */
fun <Data> MvvmListAdapter<Data>.refreshList(
    newList: List<Data>?,
    isReplaceDatas: Boolean = false
) {
    // Unlike the MvvmRcvAdapter version, the list is passed as is, without copying.
    refresh(this, newList, isReplaceDatas)
}

/**
 * RecyclerView默认使用LinearLayoutManager时使用
 * @param size Int 分隔线宽度
 * @param color Int 纯色分割
 * @param radius Float 控制圆角
 * @param orientation Int 分隔线方向
 * @param startMargin Int 左外边距
 * @param endMargin Int 右外边距
 * @param drawLastDivider Boolean 是否在最后一条item下也画分隔线
 */
/**
 * 竖向分割线，左侧留出 marginLeft
 */
fun RecyclerView.addDividingWithLinearLayoutManager(dividingSize: Int, @ColorInt dividingColor: Int, marginLeft: Int) =
    addDividingWithLinearLayoutManager(size = dividingSize, color = dividingColor, startMargin = marginLeft)

fun RecyclerView.addDividingWithLinearLayoutManager(
    size: Int,
    @ColorInt color: Int,
    radius: Float = 0f,
    orientation: Int = LinearLayoutManager.VERTICAL,
    startMargin: Int = 0,
    endMargin: Int = 0,
    drawLastDivider: Boolean = false
) {
    // The layout manager's own orientation wins over the argument, which applies only when the
    // manager is null or not a LinearLayoutManager. A GridLayoutManager counts as linear here, so
    // a horizontal grid gets horizontal dividers even if orientation says VERTICAL.
    val temLayoutManagerOrientation =
        if (layoutManager !is LinearLayoutManager) orientation
        else (layoutManager as LinearLayoutManager).orientation
    val decoration = LinearLayoutManagerDivider(context, temLayoutManagerOrientation).apply {
        this.setDrawable(
            GradientDrawable().apply {
                setColor(color)
                setCornerRadius(radius)
                shape = GradientDrawable.RECTANGLE
                // The drawable's dimensions follow the orientation resolved above.
                if (temLayoutManagerOrientation == LinearLayoutManager.VERTICAL) {
                    // For example, size 2 gives an intrinsic height of 2 with the width left as
                    // MATCH_PARENT; the else branch swaps the two for horizontal lists.
                    setSize(ViewGroup.LayoutParams.MATCH_PARENT, size)
                } else {
                    setSize(size, ViewGroup.LayoutParams.MATCH_PARENT)
                }
            }
        )
        this.startMargin = startMargin
        this.endMargin = endMargin
        this.drawLastDivider = drawLastDivider
    }
    // Each call adds another decoration, so calling this twice stacks two dividers.
    this.addItemDecoration(decoration)
}
