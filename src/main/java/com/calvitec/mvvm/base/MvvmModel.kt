/*
 * Base for models that hold a lazily created main-dispatcher coroutine scope and lists of OkHttp
 * and Retrofit calls registered with cancelOnDestroy. Work is started through launchWithScope or
 * asyncWithScope. onCleared then cancels every registered call not yet cancelled, empties both
 * lists and cancels the scope.
 */
package com.calvitec.mvvm.base

import com.calvitec.mvvm.utils.coroutine.createCoroutine
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

open class MvvmModel {

    /**
     * 协程
     */
    private val mCoroutine by lazy { createCoroutine(Dispatchers.Main) }

    /**
     * 协程内启动携程
     */
    fun launchWithScope(
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ) = mCoroutine.launch(context, start, block)

    /**
     * 协程内启动携程
     */
    fun <T> asyncWithScope(
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> T
    ) = mCoroutine.async(context, start, block)

    /**
     * 请求列表
     */
    private val callList: MutableList<okhttp3.Call> = ArrayList()
    private val callListRetrofit: MutableList<retrofit2.Call<*>> = ArrayList()

    /**
     * 释放资源
     */
    open fun onCleared() {
        //取消
        callList.forEach {
            // Calls already cancelled are skipped, so each call is cancelled here at most once.
            if (!it.isCanceled()) it.cancel()
        }
        callList.clear()
        callListRetrofit.forEach {
            if (!it.isCanceled) it.cancel()
        }
        // The scope is cancelled next; if nothing was ever launched, that first access creates the
        // lazy scope only to cancel it.
        callListRetrofit.clear()
        //协程结束
        mCoroutine.cancel()
    }

    /**
     * viewModel destroy 时使call失效
     */
    fun okhttp3.Call.cancelOnDestroy(): okhttp3.Call {
        // Registers the call and returns it unchanged so registration can be chained before
        // enqueue or execute.
        callList.add(this)
        return this
    }

    /**
     * viewModel destroy 时使call失效
     */
    fun <BO : Any?> retrofit2.Call<BO>.cancelOnDestroy(): retrofit2.Call<BO> {
        callListRetrofit.add(this)
        return this
    }

}
