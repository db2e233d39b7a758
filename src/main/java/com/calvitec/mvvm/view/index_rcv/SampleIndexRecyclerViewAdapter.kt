/*
 * Flattens a list of sections, each with an index string and an item count, into one RecyclerView
 * list. It maps between flat adapter positions, section positions and index-bar positions using
 * running sums of section counts. setNewData replaces the sections and caches the total that
 * getItemCount reports, so the data must change through it for the count to stay in step. The bind
 * methods split a flat position into a section and an offset before calling the subclass hooks.
 * indexList is the section list itself, so an index-bar position is a section position.
 */
package com.calvitec.mvvm.view.index_rcv

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class SampleIndexRecyclerViewAdapter<D : SampleIndex, M : RecyclerView.ViewHolder, N : RecyclerView.ViewHolder>() :
    RecyclerView.Adapter<M>(), IndexRecyclerViewAdapter<N> {

    private val dataList: MutableList<D> = ArrayList()
    val data get() = dataList
    /**
     * Sum of getDataCount over all sections, recomputed only in setNewData.
     */
    private var _itemCount = 0

    //region sticky
    override val indexList: List<Index> get() = dataList
    final override fun onBindIndexViewHolder(holder: N, position: Int) {
        onBindIndexViewHolder(holder, position, data[getIndexPositionByAdapterPosition(position)])
    }

    abstract fun onBindIndexViewHolder(holder: N, position: Int, item: D)

    @Deprecated(
        "方法名之前命名错误，现废弃使用",
        replaceWith = ReplaceWith("getAdapterPositionByIndexBarPosition(position)")
    )
    /**
     * Only delegates to the inherited implementation.
     */
    override fun getAdapterPositionByIndexPosition(position: Int): Int {
        return super.getAdapterPositionByIndexPosition(position)
    }

    //endregion sticky

    //region base list view

    override fun getItemCount(): Int {
        return _itemCount
    }

    final override fun onBindViewHolder(holder: M, position: Int) {
        val (index, subIndex) = getSubPositionByPosition(position)
        onBindViewHolder(holder, position, data[index], subIndex)
    }

    abstract fun onBindViewHolder(holder: M, position: Int, item: D, subPosition: Int)

    /**
     * Returns the section and the offset within it; for counts [3,2] and position 4 the running
     * sum reaches 5 > 4 at section 1, giving offset 4-5+2 = 1.
     */
    protected open fun getSubPositionByPosition(position: Int): Pair<Int, Int> {
        val lastIndex = data.size - 1
        var count = 0
        val index = when {
            // With no sections, the result is (0, 0).
            lastIndex < 0 -> 0
            else -> {
                data.forEachIndexed { i, sectionData ->
                    count += sectionData.getDataCount()
                    if (count > position) {
                        return Pair(
                            i,
                            position - count + sectionData.getDataCount()
                        )
                    }
                    // A position at or past the total returns the last section with position minus
                    // the total.
                    if (i == lastIndex) {
                        return Pair(
                            i,
                            position - count
                        )
                    }
                }
                0
            }
        }
        count = 0
        return Pair(
            index,
            count
        )
    }

    //endregion base list view

    //region index bar list view

    /**
     * 得到item在整个RecyclerView列表中的position
     */
    override fun getAdapterPositionByIndexBarPosition(position: Int): Int {
        // Finds the first section whose index equals the target or sorts after it by string
        // comparison, or else the last section, and returns the sum of counts before it; for
        // counts [3,2,4] and target section 2 this gives 5.
        var firstPosition = 0
        val index = indexList[position].index
        data.forEachIndexed { i, it ->
            if (i != data.size - 1 && it.index != index && it.index < index) {
                return@forEachIndexed
            } else {
                for (sectionIndex in data.subList(0, i)) {
                    firstPosition += sectionIndex.getDataCount()
                }
                return firstPosition
            }
        }
        return firstPosition
    }

    /**
     * 得到item对应索引的索引
     */
    override fun getIndexPositionByAdapterPosition(position: Int): Int {
        // Returns the section whose running count first exceeds position; for counts [3,2],
        // position 3 gives 1.
        val lastIndex: Int = data.size - 1
        var count = 0
        for ((i, data) in data.withIndex()) {
            count += data.getDataCount()
            if (count > position) {
                return i
            }
            if (i == lastIndex) {
                // Past the end, this returns the total count rather than a section number.
                return count
            }
        }
        return count
    }

    /**
     * 根据列表的位置得到右侧索引对应的位置
     */
    override fun getIndexBarPositionByAdapterPosition(position: Int): Int {
        val lastIndex: Int = data.size - 1
        var count = 0
        // Finds the section holding position as above, then returns the first indexList entry with
        // the same index string.
        val index = when {
            lastIndex < 0 -> 0
            else -> {
                var sectionPosition = 0
                for ((i, data) in data.withIndex()) {
                    count += data.getDataCount()
                    sectionPosition = i
                    if (count > position) {
                        break
                    }
                    if (i == lastIndex) {
                        sectionPosition = count
                        break
                    }
                }
                sectionPosition
            }
        }
        val indexName = data[index].index
        indexList.forEachIndexed { i, it ->
            if (it.index == indexName) {
                return i
            }
        }
        return index
    }

    //endregion index bar list view

    //region data 内容管理

    fun setNewData(data: List<D>) {
        this.dataList.clear()
        this.dataList.addAll(data)
        // The total is rebuilt from scratch before notifying, so getItemCount matches the new
        // sections.
        this._itemCount = 0
        for (index in dataList) {
            this._itemCount += index.getDataCount()
        }
        notifyDataSetChanged()
    }

    //endregion data 内容管理
}
