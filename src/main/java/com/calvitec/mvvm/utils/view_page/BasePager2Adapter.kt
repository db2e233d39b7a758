/*
 * Extension functions that connect a ViewPager2 to fragment pages and to a TabLayout. Each
 * simplePagerAdapter builds a FragmentStateAdapter. Its page count comes from a fixed number or a
 * list size, and its pages come from the caller's callback. The activity and fragment overloads
 * only choose the FragmentManager and Lifecycle, then delegate to the general forms. The adapter
 * is installed only when the pager has none, and the mediator needs an adapter when it attaches,
 * so call setupWithTabLayout after a simplePagerAdapter call.
 */
package com.calvitec.mvvm.utils.view_page

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * [ViewPager2]和[TabLayout]联动
 */
fun ViewPager2.setupWithTabLayout(tabLayout: TabLayout, getTitle: ((TabLayout.Tab, Int) -> String)? = null) {
    // Passing true as autoRefresh makes the mediator rebuild the tabs when the adapter's data
    // changes. Without getTitle, every tab's text is set to null.
    TabLayoutMediator(tabLayout, this, true) { tab, i ->
        tab.text = getTitle?.invoke(tab, i)
    }.attach()
}

fun ViewPager2.simplePagerAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle,
    itemCount: Int,
    onCreateItem: (Int) -> Fragment
): FragmentStateAdapter {
    val adapter = object : FragmentStateAdapter(fm, lifecycle) {
        override fun getItemCount(): Int {
            return itemCount
        }

        override fun createFragment(position: Int): Fragment {
            return onCreateItem(position)
        }
    }
    // An adapter already on the pager is kept, so the returned adapter may not be attached. A
    // second call returns a new adapter that the pager never uses.
    if (this.adapter == null) {
        this.adapter = adapter
    }
    return adapter
}

fun <T> ViewPager2.simplePagerAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle,
    datas: List<T>,
    onCreateItem: (Int, T) -> Fragment
): FragmentStateAdapter {
    val adapter = object : FragmentStateAdapter(fm, lifecycle) {
        // The size is read on each call, so the count follows the list's length at the moment the
        // pager asks.
        override fun getItemCount(): Int = datas.size

        override fun createFragment(position: Int): Fragment {
            return onCreateItem(position, datas[position])
        }
    }
    if (this.adapter == null) {
        this.adapter = adapter
    }
    return adapter
}

fun ViewPager2.simplePagerAdapter(
    activity: AppCompatActivity,
    itemCount: Int,
    onCreateItem: (Int) -> Fragment
): FragmentStateAdapter {
    return simplePagerAdapter(activity.supportFragmentManager, activity.lifecycle, itemCount, onCreateItem)
}

fun ViewPager2.simplePagerAdapter(fragment: Fragment, itemCount: Int, onCreateItem: (Int) -> Fragment): FragmentStateAdapter {
    // A fragment host uses its childFragmentManager, so the pages are owned by that fragment
    // rather than by its activity.
    return simplePagerAdapter(fragment.childFragmentManager, fragment.lifecycle, itemCount, onCreateItem)
}

fun <T> ViewPager2.simplePagerAdapter(
    activity: AppCompatActivity,
    datas: List<T>,
    onCreateItem: (Int, T) -> Fragment
): FragmentStateAdapter {
    return simplePagerAdapter(activity.supportFragmentManager, activity.lifecycle, datas, onCreateItem)
}

fun <T> ViewPager2.simplePagerAdapter(
    fragment: Fragment, datas: List<T>,
    onCreateItem: (Int, T) -> Fragment
): FragmentStateAdapter {
    return simplePagerAdapter(fragment.childFragmentManager, fragment.lifecycle, datas, onCreateItem)
}
