/*
 * Adds LiveData helpers around StatusData: readers that give null or false when no value is set,
 * and writers that take the current StatusData, or a new one, change it in place and publish it
 * through safeSetValue. runWithStatus wraps a block: it publishes Running, then Success with the
 * block's result. On any Throwable it publishes Error with the exception message, may toast that
 * message and calls errorCall. Unlike the other writers, it publishes a fresh copy at each step.
 */
@file:JvmName("StatusDataKt")

package com.calvitec.mvvm.base.livedata

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.utils.activity.toast

/**
 * 判断线程是否为主线程
 */
fun isMainThread() = Looper.getMainLooper() == Looper.myLooper()

// ============================= LiveData<StatusData<T>> =================================

/**
 * 获取 StatusData
 * value为null则返回默认值 StatusData
 */
fun <T> LiveData<StatusData<T>>.getNonValue(): StatusData<T> {
    // The new StatusData is not stored in the LiveData; it starts Running with no data.
    return value ?: StatusData()
}

fun <T> LiveData<StatusData<T>>.getData(): T? {
    return this.value?.data
}

fun <T> LiveData<StatusData<T>>.getCode(): Int? {
    return this.value?.code
}

fun <T> LiveData<StatusData<T>>.getMessage(): String? {
    return this.value?.message
}

fun <T> LiveData<StatusData<T>>.getStatus(): Int? {
    return this.value?.status
}

fun <T> LiveData<StatusData<T>>.isRunning(): Boolean {
    // With no value set, getStatus returns null, so isRunning, isSuccess and isError all return
    // false.
    return getStatus() == StatusData.Running
}

fun <T> LiveData<StatusData<T>>.isSuccess(): Boolean {
    return getStatus() == StatusData.Success
}

fun <T> LiveData<StatusData<T>>.isError(): Boolean {
    return getStatus() == StatusData.Error
}

// ============================= MutableLiveData<T> =================================

/**
 * 安全设置值，主线程使用setValue，子线程使用postValue
 */
fun <T> MutableLiveData<T>.safeSetValue(data: T){
    // setValue notifies observers at once; postValue queues the value for the main thread, and if
    // several posts come before that runs, only the last is delivered.
    if (isMainThread()){
        this.value = data
    } else {
        this.postValue(data)
    }
}

// ============================= MutableLiveData<StatusData<T>> =================================

/**
 * 设置 StatusData
 */
fun <T> MutableLiveData<StatusData<T>>.setStatusData(status: Int, data: T?, code: Int?, message: String?){
    // The existing object is changed in place and set again, so observers receive the same
    // instance they already hold.
    val statusData = getNonValue()
    statusData.setValue(status, data, code, message)
    this.safeSetValue(statusData)
}

/**
 * 设置StatusData ， 成功状态
 */
fun <T> MutableLiveData<StatusData<T>>.success(data: T, code: Int? = null, message: String? = null){
    val baseData = getNonValue()
    baseData.success(data, code, message)
    this.safeSetValue(baseData)
}

/**
 * 设置StatusData ，失败状态
 */
fun <T> MutableLiveData<StatusData<T>>.error(message: String, data: T? = null, code: Int? = null){
    val baseData = getNonValue()
    baseData.error(message, data, code)
    this.safeSetValue(baseData)
}

/**
 * 设置StatusData， 运行中状态
 */
fun <T> MutableLiveData<StatusData<T>>.running(data: T? = null, code: Int? = null, message: String? = null){
    val baseData = getNonValue()
    baseData.running(data, code, message)
    this.safeSetValue(baseData)
}

/**
 * 自动捕获异常, 并设置StatusData； 不抛出异常， 除非错误回调中抛出异常
 * @param isToastError 是否弹出错误消息
 * @param errorCall 出错回调 < 发生bug上报等 >
 * @param call 执行回调
 */
fun <T> MutableLiveData<StatusData<T>>.runWithStatus(isToastError: Boolean = true, errorCall: ((e: Throwable) -> T)? = null, call: () -> T){
    var latest = getNonValue()
    try {
        // Each step sets its own copy, so a value still waiting to be posted is not changed by the
        // next step.
        latest = latest.copyStatusData().apply { running(null, null, null) }
        this.safeSetValue(latest)
        val result = call()
        latest = latest.copyStatusData().apply { success(result, null, null) }
        this.safeSetValue(latest)
    }  catch (e: Throwable) {
        if (MvvmConf.isDebug) e.printStackTrace()
        // Falls back to the fixed text when the exception has no message. The value errorCall
        // returns is ignored, and an exception thrown inside errorCall leaves runWithStatus.
        val errMsg = e.message ?: "runWithStatus result Error"
        latest = latest.copyStatusData().apply { error(errMsg, null, null) }
        this.safeSetValue(latest)
        if (isToastError){
            errMsg.toast()
        }
        errorCall?.invoke(e)
    }
}

/**
 * The copy always starts as Running with the source's data, code and message; each caller then
 * applies the real status.
 */
private fun <T> StatusData<T>.copyStatusData(): StatusData<T> =
    StatusData<T>().also { it.setValue(StatusData.Running, data, code, message) }
