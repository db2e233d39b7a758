/*
 * Plain RecyclerView adapter that forwards holder creation, binding, attach and detach, view type
 * and item count to an IMvvmAdapter delegate built from the two optional comparison lambdas. It
 * has no diffing of its own, so those lambdas reach only the delegate.
 */
package com.calvitec.mvvm.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 继承RecyclerView.Adapter的通用mvvm适配器
 */
class MvvmRcvAdapter<Data>(
    private val areItemTheSame: ((data1: Data?, data2: Data?) -> Boolean)? = null,
    private val areContentsTheSame: ((data1: Data?, data2: Data?) -> Boolean)? = null,
) : RecyclerView.Adapter<MvvmHolder<Data, *>>(),
    IMvvmAdapter<Data> by DefaultMvvmAdapterImpl(areItemTheSame, areContentsTheSame) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MvvmHolder<Data, *> {
        return onMvvmCreateViewHolder(parent, viewType)
    }

    /**
     * Empty because the payload overload below calls super, which lands here, before the delegate
     * binds.
     */
    override fun onBindViewHolder(holder: MvvmHolder<Data, *>, position: Int) {}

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
