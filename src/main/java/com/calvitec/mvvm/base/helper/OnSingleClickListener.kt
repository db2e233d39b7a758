/*
 * Debounces clicks: onClick drops any click within getDoubleClickSpace milliseconds of the last
 * accepted one and forwards the rest to onSingleClick.
 */
package com.calvitec.mvvm.base.helper

import android.view.View

import com.calvitec.mvvm.MvvmConf

interface OnSingleClickListener : View.OnClickListener {
    fun getDoubleClickSpace(): Long {
        return MvvmConf.doubleClickSpace
    }

    override fun onClick(v: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        // For example, with a 500 ms space, a click 300 ms after the last accepted one is dropped
        // and does not reset the timer.
        if (currentTimeMillis - lastClickTime < getDoubleClickSpace()) {
            return
        }
        lastClickTime = System.currentTimeMillis()
        v?.let {
            onSingleClick(v)
        }
    }

    fun onSingleClick(view: View)

    companion object {
        // This lives in the companion, so it is shared by all implementers, and a click on one
        // screen also suppresses quick clicks on another.
        internal var lastClickTime: Long = 0
    }
}
