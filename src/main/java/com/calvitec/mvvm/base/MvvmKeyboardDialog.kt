/*
 * Base for a bottom-aligned dialog whose content stays clear of the soft keyboard. Setup stops the
 * window from resizing for the keyboard and listens for keyboard height changes. It pads the root
 * view's bottom by the reported height unless the subclass's onImeStatusChange takes over. onStart
 * then opens the keyboard on the EditText the subclass returns.
 */
package com.calvitec.mvvm.base

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import com.calvitec.mvvm.base.helper.getAppCompatActivity
import com.calvitec.mvvm.utils.activity.showKeyboard
import com.calvitec.mvvm.utils.android_r.ImeHelper

/**
 * 带键盘
 */
abstract class MvvmKeyboardDialog : MvvmDialog<Any?, Any?>() {

    /**
     * 初始化UI
     */
    override fun initUi(savedInstanceState: Bundle?) {
        initIme()
    }

    override fun onRootViewLayoutParams(lp: FrameLayout.LayoutParams) {
        super.onRootViewLayoutParams(lp)
        lp.gravity = Gravity.BOTTOM
    }

    private fun initIme() {
        val window = dialog?.window ?: return
        // With the window told not to adjust, the bottom padding set in the listener is the only
        // thing that lifts the content above the keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        ImeHelper(this).setOnImeListener { height, imeHeight ->
            if (!onImeStatusChange(height, imeHeight)) {
                view?.setPadding(0, 0, 0, height)
            }
        }
    }

    /**
     * @return true 则自己控制高度，false则自动填充键盘高度
     */
    open fun onImeStatusChange(height: Int, imeHeight: Int): Boolean {
        return false
    }

    override fun onStart() {
        super.onStart()
        //显示键盘
        getFocusViewView()?.let { vv ->
            if (Build.VERSION.SDK_INT >= 30) {
                vv.post {
                    getAppCompatActivity(this)?.showKeyboard(vv)
                }
            } else {
                vv.postDelayed({
                    getAppCompatActivity(this)?.showKeyboard(vv)
                }, 120)
            }

        }
    }

    override fun getClickView(): List<View>? {
        return null
    }

    override fun onSingleClick(view: View) {

    }

    override fun initData() {

    }

    /**
     * 获取焦点View
     */
    abstract fun getFocusViewView(): EditText?
}
