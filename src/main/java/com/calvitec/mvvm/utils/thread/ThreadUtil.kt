/*
 * Holds three lazily created executors shared across the process: a single thread, a fixed pool
 * sized to the processor count, and a scheduled pool of the same size. None of them is built until
 * a method first uses it.
 */
package com.calvitec.mvvm.utils.thread

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

object ThreadUtil {

    /**
     * 单线程
     */
    private val singleThread: ExecutorService by lazy {
        Executors.newSingleThreadExecutor()
    }

    //与CPU核心线程数相等的线程池
    private val muchThread: ExecutorService by lazy {
        Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors())
    }

    //多线程延迟定时
    private val scheduledThreadPool: ScheduledExecutorService by lazy {
        Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors())
    }


    @Deprecated(message = "请使用协程")
    fun singleThreadRun(runnable: Runnable) = singleThread.execute(runnable)


    @Deprecated(message = "请使用协程")
    fun muchThreadThreadRun(runnable: Runnable) = muchThread.execute(runnable)

    /**
     * 非阻塞延迟执行任务
     * @param initialDelay Long 首次延迟时间
     * @param period Long 后续间隔时间
     * @param unit TimeUnit 单位
     * @param run Runnable
     * @return ScheduledFuture<*>
     */
    fun periodThreadRun(initialDelay:Long, period: Long, unit: TimeUnit, run: Runnable): ScheduledFuture<*>{
        // The first run comes after initialDelay and later runs follow every period; with 2, 5 and
        // SECONDS, runs start at 2, 7 and 12 seconds. A slow run delays the next one instead of
        // overlapping it, and a thrown exception stops all further runs.
        return scheduledThreadPool.scheduleAtFixedRate(run, initialDelay, period, unit)
    }
}
