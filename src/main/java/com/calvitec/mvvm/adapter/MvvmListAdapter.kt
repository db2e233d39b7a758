/*
 * ListAdapter that diffs submitted lists with the two optional comparison lambdas. It forwards
 * holder creation, binding, attach, detach, view type and item count to an IMvvmAdapter delegate
 * built from those same lambdas. RecyclerView binds through the payload overload, which then hands
 * off to the delegate.
 */
package com.calvitec.mvvm.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

/**
 * 继承ListAdapter的mvvm适配器，用于处理数据前后比较
 */
class MvvmListAdapter<Data>(
    private val areItemTheSame: ((data1: Data?, data2: Data?) -> Boolean)? = null,
    private val areContentsTheSame: ((data1: Data?, data2: Data?) -> Boolean)? = null,
) : ListAdapter<Data, MvvmHolder<Data, *>>(object : DiffUtil.ItemCallback<Data>() {
    /**
     * When a lambda is missing, every pair compares as different, so DiffUtil treats a new list as
     * removals and insertions rather than moves or updates.
     */
    override fun areItemsTheSame(oldItem: Data & Any, newItem: Data & Any): Boolean {
        return areItemTheSame?.invoke(oldItem, newItem) ?: false
    }

    override fun areContentsTheSame(oldItem: Data & Any, newItem: Data & Any): Boolean {
        return areContentsTheSame?.invoke(oldItem, newItem) ?: false
    }
}), IMvvmAdapter<Data> by DefaultMvvmAdapterImpl(areItemTheSame, areContentsTheSame) {

    init {
        updateIMvvmAdapter(this)
    }

    // The getter returns a new copy of currentList, so editing it changes nothing; assigning a
    // list is what triggers refresh.
    override var datas: MutableList<Data>
        get() = currentList.toMutableList()
        set(value) {
            refresh(this, value, false)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MvvmHolder<Data, *> {
        return onMvvmCreateViewHolder(parent, viewType)
    }

    // Left empty because the super call in the payload overload lands here, and the delegate does
    // the binding afterward.
    override fun onBindViewHolder(holder: MvvmHolder<Data, *>, position: Int) {
    }

    override fun onBindViewHolder(
        holder: MvvmHolder<Data, *>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        onMvvmBindViewHolder(holder, position, payloads)
    }

    override fun onViewAttachedToWindow(holder: MvvmHolder<Data, *>) {
        super.onViewAttachedToWindow(holder)
        onMvvmViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: MvvmHolder<Data, *>) {
        super.onViewDetachedFromWindow(holder)
        onMvvmViewDetachedFromWindow(holder)
    }

    override fun getItemViewType(position: Int): Int {
        return getMvvmItemViewType(position)
    }

    override fun getItemCount(): Int {
        return getMvvmItemCount()
    }
}
