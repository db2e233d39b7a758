package com.calvitec.mvvm.view.index_rcv

import androidx.recyclerview.widget.RecyclerView

/**
 * 带右侧索引栏的列表 Adapter 约定：indexList 是索引栏的条目，N 是索引项的 ViewHolder
 */
interface IndexRecyclerViewAdapter<N : RecyclerView.ViewHolder> {

    val indexList: List<Index>

    fun onBindIndexViewHolder(holder: N, position: Int)

    @Deprecated(
        "方法名之前命名错误，现废弃使用",
        replaceWith = ReplaceWith("getAdapterPositionByIndexBarPosition(position)")
    )
    fun getAdapterPositionByIndexPosition(position: Int): Int =
        getAdapterPositionByIndexBarPosition(position)

    /**
     * 索引栏第 position 项对应列表中的 position
     */
    fun getAdapterPositionByIndexBarPosition(position: Int): Int

    /**
     * 列表 position 所在的索引（分组）位置
     */
    fun getIndexPositionByAdapterPosition(position: Int): Int

    /**
     * 列表 position 对应索引栏中的位置
     */
    fun getIndexBarPositionByAdapterPosition(position: Int): Int
}
