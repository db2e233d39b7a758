/*
 * Adapts a lambda to OnSingleClickListener and uses clickSpace as the interval when it is given,
 * otherwise the interface's default.
 */
package com.calvitec.mvvm.base.helper

import android.view.View

/**
 * 快速点击限定间隔的点击事件
 */
class SingleClickListener(
    private val clickSpace: Long? = null,
    private val onSingleClick: (View) -> Unit
) : OnSingleClickListener {
    override fun onSingleClick(view: View) {
        onSingleClick.invoke(view)
    }

    override fun getDoubleClickSpace(): Long = clickSpace ?: super.getDoubleClickSpace()
}
