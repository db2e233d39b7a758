package com.calvitec.mvvm.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * WebView：只在滚到顶部时允许外层下拉刷新；向下滚过一屏后显示回到顶部按钮，点击回到顶部。
 * 传 null 关闭对应功能
 */
open class BaseWebView : WebView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var floatUpTopButton: FloatingActionButton? = null

    fun setSwipeRefreshLayout(layout: SwipeRefreshLayout?) {
        swipeRefreshLayout?.isEnabled = false
        swipeRefreshLayout = layout
        layout?.isEnabled = scrollY == 0
    }

    fun setFloatUpTopButton(button: FloatingActionButton?) {
        floatUpTopButton?.hide()
        floatUpTopButton = button
        button?.setOnClickListener { scrollTo(scrollX, 0) }
        updateTopButton()
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        swipeRefreshLayout?.isEnabled = t == 0
        updateTopButton()
    }

    private fun updateTopButton() {
        val button = floatUpTopButton ?: return
        // A button the caller made INVISIBLE (not wanted) is left alone; hide() makes it GONE.
        if (button.visibility == View.INVISIBLE) return
        if (scrollY > height) button.show() else button.hide()
    }
}
