@file:JvmName("PageHelperKt")

package com.calvitec.mvvm.base.helper

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.calvitec.mvvm.base.livedata.createStatusLiveData
import com.calvitec.mvvm.base.livedata.createStatusMediatorLiveData
import com.calvitec.mvvm.base.livedata.StatusData
import com.calvitec.mvvm.base.livedata.getData

fun <T, H : PageHelper<T>> createPageHelperData(): MutableLiveData<StatusData<H>> {
    return createStatusLiveData()
}

fun <T, H : PageHelper<T>> createPageHelperMediatorData(): MediatorLiveData<StatusData<H>> {
    return createStatusMediatorLiveData()
}

/**
 * Shorthand for the factories above, using the base PageHelper type.
 */
fun <T> pageHelperData(): MutableLiveData<StatusData<PageHelper<T>>> {
    return createPageHelperData()
}

fun <T> pageHelperMediatorData(): MediatorLiveData<StatusData<PageHelper<T>>> {
    return createPageHelperMediatorData()
}

/**
 * 更新分页数据并返回更新后的 PageHelper，不会设置到 LiveData 中
 *
 * @param pageIndex 当前页码
 * @param datas 更新后的数据列表
 * @param isFirstPage 是否是首页
 * @param hasNextPage 是否有下一页
 * @param pageTotalCount 总数量，可以不传，用于判断是否有下一页
 * @param pageData 每页获取的数据，可以不传
 * @param helper 更新时指定的 PageHelper，不传则使用 LiveData 中当前的对象，都没有时新建
 */
inline fun <T, reified H : PageHelper<T>> MutableLiveData<StatusData<H>>.updatePageHelper(
    pageIndex: Int,
    datas: List<T>?,
    isFirstPage: Boolean,
    hasNextPage: Boolean?,
    pageTotalCount: Int?,
    pageData: Any? = null,
    helper: H? = null,
): H {
    // 先获取当前 Helper 对象，不创建新的
    val currentPageHelper = helper ?: getData()

    // H must have a public no-argument constructor; otherwise newInstance throws.
    val pageHelper = currentPageHelper ?: H::class.java.newInstance()
    // A reused helper is changed in place, so observers are not notified until the caller sets the
    // value.
    pageHelper.updatePageValue(pageIndex, datas, isFirstPage, hasNextPage, pageTotalCount, pageData)
    return pageHelper
}
