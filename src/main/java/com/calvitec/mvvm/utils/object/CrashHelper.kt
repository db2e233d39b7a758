/*
 * Handles uncaught exceptions. When enabled in MvvmConf, it launches UncaughtExceptionActivity
 * with the thread and throwable, then ends the process; otherwise it defers to the default
 * handler.
 */
package com.calvitec.mvvm.utils.`object`

import android.os.Process
import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.app
import com.calvitec.mvvm.base.UncaughtExceptionActivity

object CrashHelper : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(t: Thread, e: Throwable) {
        if (!MvvmConf.enableUncaughtExceptionHandler) {
            Thread.getDefaultUncaughtExceptionHandler()?.uncaughtException(t, e)
            return
        }
        UncaughtExceptionActivity.start(app, t, e)
        Process.killProcess(Process.myPid())
        System.exit(-1)
    }
}
