/*
 * Implements the shared list logic behind the RecyclerView adapters: it keeps the data list, maps
 * registered MvvmHolder classes to view types, creates and binds holders, and applies list changes
 * through DiffUtil. Holder classes must be registered before view types are asked for or holders
 * are created, since both look them up in the registry. Click listeners must be set before holders
 * are created, because they are attached only at creation. The data list can be redirected to
 * another IMvvmAdapter through updateIMvvmAdapter.
 */
package com.calvitec.mvvm.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.calvitec.mvvm.utils.activity.onClick
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * desc   : 默认实现类
 */
internal class DefaultMvvmAdapterImpl<Data>(
    private val areItemTheSame: ((oldItem: Data?, newItem: Data?) -> Boolean)?,
    private val areContentsTheSame: ((oldItem: Data?, newItem: Data?) -> Boolean)?
) : IMvvmAdapter<Data> {
    /**
     * One registry entry: the holder class, the data class taken from its first type argument, and
     * the view type assigned at registration.
     */
    private data class HolderBean(
        val holderCls: Class<*>,
        val beanType: Type?,
        val type: Int = -1
    )

    /**
     * View type counter; register pre-increments it, so the first holder gets 1, and types of
     * unregistered holders are never handed out again.
     */
    private var mViewType = 0

    //默认holder  只有一个Holder的时候为有效值
    private var defaultHolder: HolderBean? = null
    private var iMvvmAdapter: IMvvmAdapter<Data> = this

    private var _datas = mutableListOf<Data>()
    /**
     * While iMvvmAdapter is still this object, reads and writes go to _datas; after
     * updateIMvvmAdapter they are forwarded to the other adapter's list.
     */
    override var datas: MutableList<Data>
        get() {
            return if (iMvvmAdapter == this) _datas else iMvvmAdapter.datas
        }
        set(value) {
            if (iMvvmAdapter == this) this._datas = value else iMvvmAdapter.datas = value
        }


    private val holders = mutableListOf<HolderBean>()
    /**
     * Created on the first RecyclerView refresh and then reused; its old and new lists are
     * reassigned before each diff.
     */
    private val _adapterDiffCall: AdapterDiffCall<Data> by lazy {
        AdapterDiffCall(areItemTheSame, areContentsTheSame)
    }

    /**
     * Keyed by view id, with null meaning the whole itemView; a second listener for the same id
     * replaces the first.
     */
    private val itemClickMap = HashMap<Int?, (MvvmHolder<Data, *>, View) -> Unit>()
    private val itemLongClickMap = HashMap<Int?, (MvvmHolder<Data, *>, View) -> Unit>()
    private var onScrollEndListener: ((List<Data>) -> Unit)? = null
    override fun updateIMvvmAdapter(iMvvmAdapter: IMvvmAdapter<Data>) {
        this.iMvvmAdapter = iMvvmAdapter
    }

    /**
     * Takes the holder class from the default holder when exactly one is registered, otherwise
     * from the entry whose type equals viewType, and fails with IllegalArgumentException if none
     * matches; the new holder then gets the current click listeners.
     */
    override fun onMvvmCreateViewHolder(parent: ViewGroup, viewType: Int): MvvmHolder<Data, *> {
        var holderCls: Class<*>? = this.defaultHolder?.holderCls
        if (holderCls !is Class<*>) holderCls = null
        if (holderCls == null) {
            holders.forEach {
                if (it.type == viewType) holderCls = it.holderCls
                if (holderCls !is Class<*>) holderCls = null
            }
        }
        requireNotNull(holderCls) {
            "不能找到[viewType $viewType],对应的MvvmHolder，请检查是否注册对应的MvvmHolder"
        }

        val inflater = LayoutInflater.from(parent.context)
        @Suppress("UNCHECKED_CAST")
        return (holderCls as Class<MvvmHolder<Data, *>>).createHolderInstance(inflater, parent, false)
            .setClickEvent()
    }


    override fun onMvvmBindViewHolder(
        holder: MvvmHolder<Data, *>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Fires the scroll-end listener with the whole list each time the last position is bound,
        // e.g. position 9 of a 10-item list, rebinds included.
        if (onScrollEndListener != null && position == getMvvmItemCount() - 1) onScrollEndListener?.invoke(
            datas
        )
        holder.onBindData(position, datas[position], payloads)
    }

    override fun getMvvmItemCount(): Int {
        return datas.size
    }

    /**
     * With one registered holder every position gets its type; otherwise the element's runtime
     * class must equal a registered data class exactly, so a subclass finds no match, and elements
     * must be non-null because of the !! below.
     */
    override fun getMvvmItemViewType(position: Int): Int {
        //默认holder
        val type: Int? = this.defaultHolder?.type
        if (type != null) return type

        //区分itemView类型，有多个匹配时取最后注册的
        val data = datas[position]
        val dataCls = data!!::class.java
        var viewType: Int? = null
        holders.forEach { holder ->
            if (holder.beanType == dataCls) {
                viewType = holder.type
            }
        }
        return viewType ?: throw IllegalArgumentException(
            "不能找到数据[" +
                    "\n位置：${position}" +
                    "\n类型：$dataCls" +
                    "\n值：$data" +
                    "\n],对应的viewType，请检查是否注册对应的MvvmHolder"
        )
    }

    override fun onMvvmViewAttachedToWindow(holder: MvvmHolder<Data, *>) {
        holder.onViewAttachedToWindow()
    }

    override fun onMvvmViewDetachedFromWindow(holder: MvvmHolder<Data, *>) {
        holder.onViewDetachedFromWindow()
    }

    override fun refresh(
        adapter: MvvmListAdapter<Data>,
        newList: List<Data>?,
        isReplaceDatas: Boolean
    ) {
        // Hands the list to the ListAdapter's own differ; isReplaceDatas has no effect on this
        // path.
        adapter.submitList(newList)
    }

    override fun refresh(adapter: MvvmRcvAdapter<Data>, newList: MutableList<Data>?, isReplaceDatas: Boolean) {
        // A null list counts as removing everything: e.g. 5 items become 0 and positions 0 to 4
        // are reported removed.
        if (newList == null) {
            //所有元素都进行了删除
            val oldSize = getMvvmItemCount()
            datas.clear()
            adapter.notifyItemRangeRemoved(0, oldSize)
            return
        }

        // Copied before any change, because fill mode clears datas in place and the diff still
        // needs the previous contents.
        val oldList = datas.toMutableList()
        if (isReplaceDatas) {
            //替换集合
            datas = newList
        } else {
            //填充集合
            val items = newList.toList()
            // newList was copied just above, which matters when it is the same object as datas:
            // clear would otherwise empty the source and addAll would add nothing.
            datas.clear()
            datas.addAll(items)
        }
        _adapterDiffCall.old = oldList
        _adapterDiffCall.new = datas
        // Diffs old against new with move detection on and dispatches the resulting insert,
        // remove, move and change notifications to the adapter.
        val result = DiffUtil.calculateDiff(_adapterDiffCall, true)
        result.dispatchUpdatesTo(adapter)
    }

    //------------------------------------ holder注册 start ------------------------------------

    override fun <DataType : Data, Holder : MvvmHolder<DataType, *>> register(holderCls: Class<Holder>) {
        // A class already registered is skipped and keeps its first view type; the default holder
        // is still recomputed afterwards.
        if (!holders.any { it.holderCls == holderCls }) {
            //获取DataType类型的class
            val beanType = holderCls.getParameterizedType()?.actualTypeArguments?.get(0)
            // The first type argument of the holder's parameterized supertype becomes the data
            // class matched in getMvvmItemViewType.
            holders.add(HolderBean(holderCls, getRealType(beanType), ++mViewType))
        }
        initDefaultHolder()
    }

    override fun <DataType : Data, Holder : MvvmHolder<DataType, *>> unRegister(holderCls: Class<Holder>) {
        // Iterates a copy so that removing from holders does not disturb the loop.
        holders.toMutableList().forEach {
            if (it.holderCls == holderCls) {
                holders.remove(it)
            }
        }
        initDefaultHolder()
    }

    /**
     * 由于：android.os.Build$VERSION$ $Parcelable$Creator<android.os.Build$VERSION>
     * 原因：用Class<T>类型无法支持泛型的情况
     * 解决：需要自己手动加载获取[ParameterizedType.getRawType]
     */
    private fun getRealType(old: Type?): Type =
        when {
            old == null -> throw IllegalArgumentException("holderClass 只能是[MvvmHolder]类型")
            // Generic data types are stored by raw type, e.g. a holder over Pair<A, B> is keyed by
            // Pair, which equals the Class of a Pair element.
            old is ParameterizedType -> old.rawType
            else -> old
        }

    private fun initDefaultHolder() {
        // Set only when exactly one holder is registered; with zero or several it is null and view
        // types come from the data class.
        defaultHolder = if (holders.size == 1) holders[0] else null
    }

    //------------------------------------ holder注册 stop ------------------------------------

    //------------------------------------ 点击事件 start ------------------------------------


    @Deprecated("参数过多", ReplaceWith("[setOnHolderClickListener]"))
    override fun setOnItemClickListener(
        clickId: Int?,
        listener: (MvvmHolder<Data, *>, View, Int, Data) -> Unit
    ) {
        // Adapts the older four-argument callback, reading the position and data item at click
        // time rather than at registration.
        setOnHolderClickListener(clickId) { holder, view ->
            listener(holder, view, holder.bindingPosition, datas[holder.bindingPosition])
        }
    }

    override fun setOnHolderClickListener(clickId: Int?, listener: (MvvmHolder<Data, *>, View) -> Unit) {
        itemClickMap[clickId] = listener
    }

    override fun setOnHolderLongClickListener(
        clickId: Int?,
        listener: (MvvmHolder<Data, *>, View) -> Unit
    ) {
        itemLongClickMap[clickId] = listener
    }


    /**
     * 设置Holder的点击、长按事件
     */
    private fun MvvmHolder<Data, *>.setClickEvent(): MvvmHolder<Data, *> {
        //设置布局内部点击事件
        itemClickMap.forEach { (clickId, callback) ->
            val any = if (clickId == null) itemView else itemView.findViewById<View>(clickId)
            // Ids missing from this holder's layout are skipped, so one map can serve several
            // holder layouts.
            any ?: return@forEach
            any.onClick { callback?.invoke(this, it) }

        }
        itemLongClickMap.forEach { (clickId, callback) ->
            val any = if (clickId == null) itemView else itemView.findViewById<View>(clickId)
            any ?: return@forEach
            any.setOnLongClickListener {
                callback?.invoke(this, it)
                // Returning true marks the long press as consumed.
                return@setOnLongClickListener true
            }
        }

        return this
    }
    //------------------------------------ 点击事件 stop ------------------------------------

    override fun setOnScrollEndListener(l: ((List<Data>) -> Unit)?) {
        // Passing null removes the listener.
        this.onScrollEndListener = l
    }
}
