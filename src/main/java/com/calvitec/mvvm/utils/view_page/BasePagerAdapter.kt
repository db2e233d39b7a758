/*
 * Deprecated helpers that give a classic ViewPager a FragmentStatePagerAdapter built from a page
 * count or a list, plus a creation callback. Unlike the ViewPager2 helpers, each one always
 * replaces the pager's current adapter and returns the new one. Every adapter uses
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page is resumed and the other pages
 * go no further than started.
 */
package com.calvitec.mvvm.utils.view_page

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.calvitec.mvvm.utils.activity.getActivity

/**
 * @param fm 提供FragmentManager的FragmentActivity
 * @param onCreateItem 子项创建回调
 * @return ViewPager的适配器[FragmentStatePagerAdapter]
 */
@Deprecated("使用ViewPager2替代")
fun ViewPager.simplePagerAdapter(
    itemCount: Int,
    fm: FragmentActivity? = this.getActivity(),
    onCreateItem: (Int) -> Fragment,
): FragmentStatePagerAdapter {
    // The FragmentActivity defaults to getActivity() on the pager. A null result or an explicit
    // null fails here with IllegalArgumentException before any adapter is made.
    if (fm == null) throw IllegalArgumentException("FragmentManager is null")
    val adapter = object : FragmentStatePagerAdapter(fm.supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            return onCreateItem(position)
        }

        override fun getCount(): Int {
            return itemCount
        }
    }
    this.adapter = adapter
    return adapter
}

@Deprecated("使用ViewPager2替代")
fun <T> ViewPager.simplePagerAdapter(
    datas: List<T>,
    fm: FragmentActivity? = this.getActivity(),
    onCreateItem: (Int, T) -> Fragment,
): FragmentStatePagerAdapter {
    if (fm == null) throw IllegalArgumentException("FragmentManager is null")
    val adapter = object : FragmentStatePagerAdapter(fm.supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        // The position indexes straight into datas, so the list must hold every position the pager
        // requests. For example, a 3-item list serves positions 0 to 2.
        override fun getItem(position: Int): Fragment = onCreateItem(position, datas[position])

        override fun getCount(): Int = datas.size
    }
    this.adapter = adapter
    return adapter
}

@Deprecated("使用ViewPager2替代")
fun <T> ViewPager.simplePagerAdapter(
    datas: List<T>,
    fm: FragmentManager,
    onCreateItem: (Int, T) -> Fragment,
): FragmentStatePagerAdapter {
    // This overload takes a FragmentManager directly, so a caller can pass a fragment's
    // childFragmentManager instead of an activity's supportFragmentManager.
    val adapter = object : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment = onCreateItem(position, datas[position])

        override fun getCount(): Int = datas.size
    }
    this.adapter = adapter
    return adapter
}

@Deprecated("使用ViewPager2替代")
fun ViewPager.simplePagerAdapter(
    fm: FragmentManager,
    itemCount: Int,
    onCreateItem: (Int) -> Fragment,
): FragmentStatePagerAdapter {
    val adapter = object : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            return onCreateItem(position)
        }

        override fun getCount(): Int {
            return itemCount
        }
    }
    this.adapter = adapter
    return adapter
}
