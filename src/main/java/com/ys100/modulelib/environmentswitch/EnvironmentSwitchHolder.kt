/*
 * Shows one environment entry in a RecyclerView row through a view binding: title, URL, a check
 * state and a delete button. The companion builds an adapter for this holder. It passes two
 * comparison lambdas, and both compare title, url and isCheck. All drawing happens in the payload
 * overload of bindData, because the plain overload is empty.
 */
package com.ys100.modulelib.environmentswitch

import android.view.View
import com.calvitec.mvvm.adapter.MvvmHolder
import com.calvitec.mvvm.adapter.MvvmRcvAdapter
import com.calvitec.mvvm.adapter.mvvmRcvAdapter
import com.calvitec.mvvm.utils.activity.getResColor
import com.calvitec.mvvm.utils.activity.setInvisible
import com.calvitec.mvvm.utils.activity.textFrom
import com.calvitec.mvvm.widget.helper.setRippleColor
import com.ys100.modulelib.R
import com.ys100.modulelib.databinding.HolderEnvironmentSwitchBinding
import java.io.Serializable

class EnvironmentSwitchHolder : MvvmHolder<EnvironmentSwitchHolder.Bean, HolderEnvironmentSwitchBinding> {

    constructor(binding: HolderEnvironmentSwitchBinding) : super(binding)

    /**
     * 构造方法
     * @param itemView View       // holder 绑定的 View
     **/
    constructor(itemView: View) : super(itemView)

    init {
        // Init blocks run for whichever secondary constructor is used, so both the row and the
        // delete button always get this ripple colour.
        itemView.setRippleColor(getResColor(R.color.color_CF000F))
        mBinding.tvDelete.setRippleColor(getResColor(R.color.color_CF000F))
    }

    companion object {
        /**
         * 将 holder与bean 转换成一个 Adapter 的快捷方法
         */
        fun toAdapter(): MvvmRcvAdapter<Bean> {
            // canDelete is in neither comparison, so an item whose only change is canDelete
            // compares as equal under both lambdas.
            return mvvmRcvAdapter(
                EnvironmentSwitchHolder::class.java,            // holder 类型
                { old, new ->                         // adapter 得到 新旧数据比较 使用的实现接口
                    old?.title == new?.title && old?.url == new?.url && old?.isCheck == new?.isCheck
                },
                { old, new ->
                    old?.title == new?.title && old?.url == new?.url && old?.isCheck == new?.isCheck
                }
            )
        }
    }

    /**
     * 自定义 bean 并实现 Serializable 可继承其他实体再实现 Serializable
     */
    class Bean(
        val title: String?,
        val url: String,
        var isCheck: Boolean,
        val canDelete: Boolean
    ) : Serializable

    /**
     * 必要，绑定数据，当payloads异常时，可直接call或重写： bindData(bean)
     * @param data Bean
     */
    override fun bindData(data: Bean) {
    }

    /**
     * 可选，绑定数据，payloads用于局部刷新时同步更新ui
     * @param data Bean
     * @param payloads List<Any>
     */
    override fun bindData(data: Bean, payloads: List<Any>) {
        // Every field below is set again whatever the payloads hold, so a partial refresh still
        // redraws the whole row.
        super.bindData(data, payloads)
        //根据实际情况各自用 id 取用控件
        mBinding.tvName.textFrom(data.title)
        mBinding.tvUrl.textFrom(data.url)
        // The check state is shown through the selected state of cb, not a checked property.
        mBinding.cb.isSelected = data.isCheck
        mBinding.tvDelete.setInvisible(data.canDelete)
    }
}
