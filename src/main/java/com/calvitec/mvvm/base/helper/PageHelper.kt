/*
 * Caches loaded pages of a paged list by page index, keeping each page's items and any extra data
 * in two separate sparse maps. Callers store a page with updatePageValue, which also records the
 * current index, the first-page flag and the total size, and derives hasNextPage. The count and
 * list properties read back only the pages at or below the current index. refreshAdapter pushes
 * either one page or all of those pages to an adapter. The scroll-end listener loads more only
 * while hasNextPage holds.
 */
package com.calvitec.mvvm.base.helper

import android.util.SparseArray
import androidx.core.util.forEach

import com.calvitec.mvvm.adapter.IMvvmAdapter
import com.calvitec.mvvm.adapter.MvvmListAdapter
import com.calvitec.mvvm.adapter.MvvmRcvAdapter
import com.calvitec.mvvm.adapter.refreshList

/**
 * 分页数据管理类
 *
 * 说明：
 * 1. 对 [currentPageIndex] 页的数据是否存在不做检测，由调用者保证；
 * 2. 所有的跟分页相关的辅助方法全部在此类中实现，仅在此类中处理加载状态；
 * 3. 分页过程中总共有两种缓存，[_datasMap] 每一页的列表数据，[_pageMap] 每一页的附加数据；
 */
open class PageHelper<T> {

    /**
     * 当前加载过的列表数据缓存
     */
    private val _datasMap = SparseArray<List<T>?>()

    /**
     * 当前加载过的页数数据缓存
     */
    private val _pageMap = SparseArray<Any?>()

    /**
     * 数据总量，由 pageTotalCount 设置，未传时为 0
     */
    private var _totalSize: Int = 0
    val totalSize: Int
        get() = _totalSize

    /**
     * 是否是首页
     */
    private var _isFirstPage: Boolean = true
    val isFirstPage: Boolean
        get() = _isFirstPage

    /**
     * 当前页码
     */
    private var _pageIndex: Int = 0
    val currentPageIndex: Int
        get() = _pageIndex

    /**
     * Returns null both for a page that was never stored and for one stored with null data.
     */
    fun getPageData(index: Int): Any? {
        return _pageMap[index]
    }

    /**
     * A null index clears the extra data of every page; otherwise only that page's entry is
     * removed.
     */
    fun clearPageData(index: Int?) {
        if (index == null) {
            _pageMap.clear()
        } else {
            _pageMap.remove(index)
        }
    }
    
    fun getPageList(index: Int): List<T>?{
        return _datasMap[index]
    }

    fun clearPageList(index: Int?) {
        if (index == null) {
            _datasMap.clear()
        } else {
            _datasMap.remove(index)
        }
    }

    /**
     * 是否有下一页，由各种刷新加载方法计算后返回
     */
    private var _hasNextPage: Boolean = true
    val hasNextPage: Boolean
        get() = _hasNextPage

    /**
     * 是否有上一页
     */
    val hasPrePage: Boolean
        get() = !isFirstPage

    /**
     * 返回当前已加载总数量（与当前页保持一致）
     */
    val currentTotalCount: Int
        get() {
            // Only pages keyed at or below the current index count, so pages past it are ignored.
            // For example, with pages 0, 1 and 2 holding 10, 10 and 5 items and a current index of
            // 1, the result is 20.
            var totalCount = 0
            _datasMap.forEach { key, value ->
                if (key <= currentPageIndex && value != null) {
                    totalCount += value.size
                }
            }
            return totalCount
        }

    val totalLoadedDatas: List<T>
        get() {
            val arrayList = arrayListOf<T>()
            // SparseArray iterates in ascending key order, so the result joins the pages in page
            // order.
            _datasMap.forEach { key, value ->
                if (key <= currentPageIndex && value != null) {
                    arrayList.addAll(value)
                }
            }
            return arrayList
        }

    val currentPageList: List<T>?
        get() = getPageList(currentPageIndex)

    val currentPageData: Any?
        get() = getPageData(currentPageIndex)

    fun updatePageValue(
        pageIndex: Int,
        datas: List<T>?,
        isFirstPage: Boolean,
        hasNextPage: Boolean?,
        pageTotalCount: Int?,
        pageData: Any? = null
    ) {
        _pageIndex = pageIndex
        _isFirstPage = isFirstPage
        // A missing total becomes 0. If hasNextPage is also null, the fallback below compares
        // against 0, which makes hasNextPage false.
        _totalSize = pageTotalCount ?: 0
        // A null list is still stored under the index, but both totals skip it.
        _datasMap.put(pageIndex, datas)
        // A null pageData leaves any earlier extra data for that page in place.
        if (pageData != null) {
            _pageMap.put(pageIndex, pageData)
        }
        // 未指明时根据已加载数量与总量判断
        _hasNextPage = hasNextPage ?: (currentTotalCount < totalSize)
    }

    /**
     * 列表刷新数据，pageIndex 小于 0 或为空时刷新全部已加载数据
     */
    fun refreshAdapter(
        adapter: MvvmListAdapter<T>,
        pageIndex: Int? = if (isFirstPage) currentPageIndex else null,
        onRefreshDatas: ((List<T>) -> Unit)? = null
    ) {
        // By default, a first page refreshes only the current page; any later page passes null and
        // so refreshes all loaded pages.
        val refreshData = getRefreshData(pageIndex)
        onRefreshDatas?.invoke(refreshData)
        adapter.refreshList(refreshData)
    }

    fun refreshAdapter(
        adapter: MvvmRcvAdapter<T>,
        pageIndex: Int? = if (isFirstPage) currentPageIndex else null,
        onRefreshDatas: ((List<T>) -> Unit)? = null
    ) {
        val refreshData = getRefreshData(pageIndex)
        onRefreshDatas?.invoke(refreshData)
        adapter.refreshList(refreshData)
    }

    private fun getRefreshData(
        pageIndex: Int?
    ): List<T> {
        // A null or negative index selects every loaded page. A page that was never stored yields
        // an empty list.
        return if ((pageIndex ?: -1) >= 0) {
            getPageList(pageIndex!!) ?: arrayListOf()
        } else {
            totalLoadedDatas
        }
    }

    /**
     * 设置列表判断加载更多的监听，但是不设置其他任何监听和状态
     *
     * @param call 有下一页时滑动到底部调用的方法，为空表示移除监听
     */
    fun setOnListScrollEndListener(adapter: IMvvmAdapter<T>, call: (() -> Unit)?) {
        if (call == null) {
            adapter.setOnScrollEndListener(null)
        } else {
            // hasNextPage is checked each time the list reaches its end, not when the listener is
            // set.
            adapter.setOnScrollEndListener {
                if (hasNextPage) {
                    call.invoke()
                }
            }
        }
    }

}
