/*
 * Turns two optional comparison lambdas into a DiffUtil.Callback over the lists held in old and
 * new, which the caller must assign before the diff runs.
 */
package com.calvitec.mvvm.adapter

import androidx.recyclerview.widget.DiffUtil

class AdapterDiffCall<DataType>(
    val areItemSame: ((old: DataType?, new: DataType?) -> Boolean)?,
    val areContentSame: ((old: DataType?, new: DataType?) -> Boolean)?,
) : DiffUtil.Callback() {
    var old: MutableList<DataType>? = null
    var new: MutableList<DataType>? = null

    /**
     * An unset list counts as empty, so with old null every new item is reported as an insert.
     */
    override fun getOldListSize() = old?.size ?: 0

    override fun getNewListSize() = new?.size ?: 0

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // A missing comparator or a false result counts as different.
        return areItemSame?.invoke(old?.get(oldItemPosition), new?.get(newItemPosition)) == true
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return areContentSame?.invoke(old?.get(oldItemPosition), new?.get(newItemPosition)) == true
    }
}
