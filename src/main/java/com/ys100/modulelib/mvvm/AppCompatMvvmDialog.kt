/*
 * Gives MvvmDialog empty defaults with both type parameters bound to Any?, so a dialog subclass
 * overrides only the hooks it needs.
 */
package com.ys100.modulelib.mvvm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvitec.mvvm.base.MvvmDialog

/**
 * 基础的AppCompatDialog
 */
open class AppCompatMvvmDialog : MvvmDialog<Any?, Any?>() {


    /**
     * A null result gives the base class no view object; real dialogs override this to build one.
     */
    override fun onMvvmCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Any? {
        return null
    }

    override fun initUi(savedInstanceState: Bundle?) {
    }

    override fun initData() {
    }

    override fun getClickView(): MutableList<View>? {
        return null
    }

    override fun onSingleClick(view: View) {

    }
}
