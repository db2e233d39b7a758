/*
 * Declares the contract that keeps an adapter's list data and holder logic apart from the
 * RecyclerView adapter classes. Its methods mirror the RecyclerView adapter callbacks for
 * creating, binding, counting and typing items. Holders are registered per data type, refresh
 * applies new lists to either a plain adapter or a ListAdapter-based one, and click, long-click
 * and scroll-end callbacks are registered through it.
 */
package com.calvitec.mvvm.adapter

import android.view.View
import android.view.ViewGroup

interface IMvvmAdapter<Data> {
    /**
     * 列表数据
     */
    var datas: MutableList<Data>

    /**
     * Points datas at another implementation, so list reads and writes go to that adapter's list.
     */
    fun updateIMvvmAdapter(iMvvmAdapter: IMvvmAdapter<Data>)

    /**
     * 列表数据变化
     * @param newList 列表新数据
     * @param isReplaceDatas 是否直接替换数据集合
     */
    fun refresh(
        adapter: MvvmRcvAdapter<Data>,
        newList: MutableList<Data>?,
        isReplaceDatas: Boolean = false
    )

    /**
     * Variant for ListAdapter-based adapters, which take a read-only list.
     */
    fun refresh(
        adapter: MvvmListAdapter<Data>,
        newList: List<Data>?,
        isReplaceDatas: Boolean = false
    )

    /**
     * 根据viewType 设置对应的ItemView
     */
    fun onMvvmCreateViewHolder(parent: ViewGroup, viewType: Int): MvvmHolder<Data, *>

    /**
     * 绑定值
     */
    fun onMvvmBindViewHolder(
        holder: MvvmHolder<Data, *>,
        position: Int,
        payloads: MutableList<Any>
    )

    /**
     * Rv数据个数
     */
    fun getMvvmItemCount(): Int

    /**
     * Rv布局类型
     */
    fun getMvvmItemViewType(position: Int): Int

    /**
     * 在View在window中显示触发
     */
    fun onMvvmViewAttachedToWindow(holder: MvvmHolder<Data, *>)

    /**
     * 在View在window中删除触发
     */
    fun onMvvmViewDetachedFromWindow(holder: MvvmHolder<Data, *>)

    /*-------------------------------- holder注册 --------------------------------*/    /**
     * 注册holder
     */
    fun <DataType : Data, Holder : MvvmHolder<DataType, *>> register(holderCls: Class<Holder>)

    /**
     * 注销holder
     */
    fun <DataType : Data, Holder : MvvmHolder<DataType, *>> unRegister(holderCls: Class<Holder>)

    /*-------------------------------- 点击事件 --------------------------------*/

    /**
     * 点击事件回调，同时返回位置和对应数据
     */
    @Deprecated("参数过多", ReplaceWith("[setOnHolderClickListener]"))
    fun setOnItemClickListener(clickId: Int? = null, listener: (MvvmHolder<Data, *>, View, Int, Data) -> Unit)

    /**
     * MvvmHolder点击事件监听
     * 注意：相同的 clickId 只能存在一个点击事件，后加的会被覆盖掉
     * @param clickId 当前holder内部的控件id
     */
    fun setOnHolderClickListener(clickId: Int? = null, listener: (MvvmHolder<Data, *>, View) -> Unit)
    /**
     * Long-click counterpart of setOnHolderClickListener; in the default implementation one
     * listener is kept per clickId and a null clickId targets the whole item view.
     */
    fun setOnHolderLongClickListener(clickId: Int? = null, listener: (MvvmHolder<Data, *>, View) -> Unit)

    /**
     * 上拉触底监听
     */
    fun setOnScrollEndListener(l: ((List<Data>) -> Unit)?)
}
