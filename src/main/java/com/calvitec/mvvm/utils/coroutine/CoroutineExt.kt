package com.calvitec.mvvm.utils.coroutine

import com.calvitec.mvvm.MvvmConf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * 创建协程作用域：子协程失败互不影响，未捕获的异常只在 debug 时打印
 */
fun createCoroutine(context: CoroutineContext): CoroutineScope =
    CoroutineScope(SupervisorJob() + context + MvvmCoroutineExceptionContext { _, e ->
        if (MvvmConf.isDebug) e.printStackTrace()
    })

/**
 * 在 IO 线程启动协程
 */
fun CoroutineScope.launchOnThread(block: suspend CoroutineScope.() -> Unit): Job =
    launch(Dispatchers.IO, block = block)
