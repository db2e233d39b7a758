/*
 * Extends the Material TabLayout with one helper that links it to a ViewPager2 through
 * TabLayoutMediator, taking tab titles from an optional callback.
 */
package com.calvitec.mvvm.widget

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

open class BaseTabLayout : TabLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * @param viewPage2 viewpage2实例
     * @param getTitle 获取tab名称
     */
    fun attachViewPager2(
        viewPage2: ViewPager2,
        getTitle: ((tab: TabLayout.Tab, position: Int) -> String?)? = null
    ) {
        // With autoRefresh set to true, the tabs are rebuilt when the adapter's data changes.
        // Without getTitle, each tab's text is null. The ViewPager2 must already have an adapter,
        // or attach throws.
        TabLayoutMediator(this, viewPage2, true) { tab, position ->
            tab.text = getTitle?.invoke(tab, position)
        }.run {
            attach()
        }
    }
}
