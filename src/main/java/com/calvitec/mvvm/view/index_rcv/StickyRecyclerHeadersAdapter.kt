package com.calvitec.mvvm.view.index_rcv

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * Positions returning the same header id share one header. onBindHeaderViewHolder receives an item
 * position, not a header index.
 */
interface StickyRecyclerHeadersAdapter<VH : RecyclerView.ViewHolder> {

    /**
     * Returns the header id for the item at the given position.
     *
     * @param position the item position
     * @return the header id
     */
    fun getHeaderId(position: Int): Long

    /**
     * Creates a new header ViewHolder.
     *
     * @param parent the header's view parent
     * @return a view holder for the created view
     */
    fun onCreateHeaderViewHolder(parent: ViewGroup): VH

    /**
     * Updates the header view to reflect the header data for the given position
     *
     * @param holder   the header view holder
     * @param position the header's item position
     */
    fun onBindHeaderViewHolder(holder: VH, position: Int)
}
