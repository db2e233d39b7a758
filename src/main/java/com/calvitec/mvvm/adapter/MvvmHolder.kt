/*
 * Base holder that keeps an optional view binding and records the item and position of its latest
 * bind. The internal onBindData stores both before calling bindData, whose default drops the
 * payloads and forwards to the abstract one-argument bindData.
 */
package com.calvitec.mvvm.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * MvvmRecyclerView的抽象ViewHolder
 * @param DataType 数据类型
 * @param Binding 当前item的视图binding
 *
 */
abstract class MvvmHolder<DataType, Binding : ViewBinding> : RecyclerView.ViewHolder {
    //在实例化时传入的binding
    private var _binding: Binding? = null
    /**
     * Throws when the holder was built with the View constructor, which never sets the binding.
     */
    val mBinding: Binding get() = _binding ?: throw IllegalArgumentException("binding is null")

    /**
     * A null binding throws a NullPointerException here despite the nullable parameter type.
     */
    constructor(binding: Binding?) : super(binding!!.root) {
        this._binding = binding
    }

    constructor(itemView: View) : super(itemView)

    val adapter get() = bindingAdapter

    val bindingPosition: Int get() = bindingAdapterPosition

    val absolutePosition: Int get() = absoluteAdapterPosition

    //最后一次刷新的数据，可能为null
    private var _currentBindData: DataType? = null
    val dataWhenBind: DataType? get() = _currentBindData

    //最后一次刷新时的索引，可能为null
    private var _positionWhenBind: Int? = null
    /**
     * Kept from the last bind, so it can differ from bindingPosition when items shift without a
     * rebind.
     */
    val positionWhenBind: Int? get() = _positionWhenBind

    /**
     * 绑定数据
     * @param position Int 当前数据在所在列表中的位置
     * @param data DataType 当前item绑定的数据
     * @param payloads List<Any>
     */
    internal fun onBindData(
        position: Int,
        data: DataType,
        payloads: List<Any>
    ) {
        // Both values are stored before bindData runs, so subclasses can read them during the
        // bind.
        _positionWhenBind = position
        _currentBindData = data
        bindData(data, payloads)
    }

    /**
     * 绑定数据时会调用
     * @param data DataType
     * @param payloads List<Any>
     */
    open fun bindData(data: DataType, payloads: List<Any>) {
        bindData(data)
    }

    /**
     * 绑定数据时会调用，子类重写
     * @param data DataType
     */
    abstract fun bindData(data: DataType)

    /**
     * [RecyclerView.Adapter.onViewAttachedToWindow]
     */
    open fun onViewAttachedToWindow() {

    }

    /**
     * [RecyclerView.Adapter.onViewDetachedFromWindow]
     */
    open fun onViewDetachedFromWindow() {

    }
}
