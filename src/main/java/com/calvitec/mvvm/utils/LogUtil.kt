/*
 * Debug-only logging extensions. Each returns at once unless MvvmConf.isDebug is set, then builds
 * its message from a lambda given the receiver. Output goes through Logger when
 * LibraryConf.enableLoggerLibrary is set, otherwise through android.util.Log tagged with the
 * receiver's class name. The Intent and Bundle printers log one line per extra key.
 */
package com.calvitec.mvvm.utils

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.orhanobut.logger.Logger
import com.calvitec.mvvm.LibraryConf
import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.logI

//logger 日志封装
//=====================================================================================
/**
 * 打印 verbose
 */
fun <T : Any> T.logV(call: (T)->String?) {
    // The debug check comes before call(this), so the message lambda never runs in release builds.
    if (!MvvmConf.isDebug) return
    // This is the fully qualified runtime class, so an anonymous receiver is tagged with its
    // generated name ending in $1.
    val thisClassName = this::class.java.name
    val msg = call(this) ?: "log is null"
    if (LibraryConf.enableLoggerLibrary)
        Logger.v(msg)
    else
        Log.v(thisClassName, msg)
}

/**
 * 打印 info
 */
fun <T : Any> T.logI(call: (T)->String?) {
    if (!MvvmConf.isDebug) return
    val thisClassName = this::class.java.name
    val msg = call(this) ?: "log is null"
    if (LibraryConf.enableLoggerLibrary)
        Logger.i(msg)
    else
        Log.i(thisClassName, msg)
}

/**
 * 打印 debug
 */
fun <T : Any> T.logD(call: (T)->String?) {
    if (!MvvmConf.isDebug) return
    val thisClassName = this::class.java.name
    val msg = call(this) ?: "log is null"
    if (LibraryConf.enableLoggerLibrary)
        Logger.d(msg)
    else
        Log.d(thisClassName, msg)
}

/**
 * 打印警告
 */
fun <T : Any> T.logW(call: (T)->String?) {
    if (!MvvmConf.isDebug) return
    val thisClassName = this::class.java.name
    // Warnings and errors use a different null placeholder than the verbose, info and debug
    // helpers.
    val msg = call(this) ?: "msg is null"
    if (LibraryConf.enableLoggerLibrary)
        Logger.w(msg)
    else
        Log.w(thisClassName, msg)
}

/**
 * 打印错误
 */
fun <T : Any> T.logE(call: (T)->String?) {
    if (!MvvmConf.isDebug) return
    val thisClassName = this::class.java.name
    val msg = call(this) ?: "msg is null"
    if (LibraryConf.enableLoggerLibrary)
        Logger.e(msg)
    else
        Log.e(thisClassName, msg)
}

/**
 * 打印Intent数据
 */
fun <T : Any> T.printIntent(call: (T)-> Intent?) {
    if (!MvvmConf.isDebug) return
    // Prints nothing when the Intent or its extras are null, or when Logger is disabled.
    call(this)?.extras?.let { bundle ->
        if (LibraryConf.enableLoggerLibrary) {
            // logI with a String argument is com.calvitec.mvvm.logI, not the lambda extension
            // above.
            logI("开始打印Intent")
            bundle.keySet().forEach { key -> logI("key:$key value:${bundle.get(key)}") }
            logI("结束打印Intent")
        }
    }
}

/**
 * 打印 bundle 数据
 */
fun <T : Any> T.printBundle(call: (T)-> Bundle?) {
    if (!MvvmConf.isDebug) return
    val bundle = call(this) ?: return
    if (LibraryConf.enableLoggerLibrary) {
        logI("开始打印Intent")
        // Values go through a string template, so a null value prints as null.
        bundle.keySet().forEach { key -> logI("key:$key value:${bundle.get(key)}") }
        logI("结束打印Intent")
    }
}

/**
 * 打印异常
 */
fun printStackTrace(call: ()-> Throwable?) {
    if (!MvvmConf.isDebug) return
    // A null Throwable prints nothing.
    call()?.printStackTrace()
}
