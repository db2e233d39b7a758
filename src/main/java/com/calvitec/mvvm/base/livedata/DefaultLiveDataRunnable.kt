/*
 * Runs a suspending block and writes its outcome into an optional status LiveData: running first,
 * then success with the result or an error message. A null result or a thrown failure is first
 * offered to errorCall, and a non-null answer from it is published as success instead of an error.
 */
package com.calvitec.mvvm.base.livedata

import androidx.lifecycle.MutableLiveData
import kotlin.coroutines.cancellation.CancellationException

import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.utils.activity.toast

/**
 * 数据结果提供方法类
 */
object DefaultLiveDataRunnable : LiveDataRunnable {
    override suspend fun <Bean> invoke(
        data: MutableLiveData<StatusData<Bean>>?,
        isToastError: Boolean,
        errorCall: ((Throwable) -> Bean?)?,
        run: suspend () -> Bean?
    ) {
        // runCatching also catches failures thrown by errorCall or success in the null-result
        // branch, so errorCall may be called a second time, with that failure.
        runCatching {
            data?.running()
            val result = run.invoke()
            if (result == null) {
                // The exception is handed to errorCall directly and never thrown, so a null result
                // skips the debug trace and the toast.
                val o = errorCall?.invoke(NullResultException("call result is null"))
                if (o == null) {
                    data?.error("call result is null")
                } else {
                    data?.success(o)
                }
            } else {
                data?.success(result)
            }
        }.onFailure {
            // Cancellation is rethrown so the coroutine still stops instead of being reported as
            // an error.
            if (it is CancellationException) throw it
            if (MvvmConf.isDebug()) {
                it.printStackTrace()
            }
            val o = errorCall?.invoke(it)
            if (o == null) {
                // For an exception with no message, its toString text becomes the error text.
                val message = it.message ?: it.toString()
                if (isToastError) {
                    message.toast(1)
                }
                data?.error(message)
            } else {
                data?.success(o)
            }
        }

    }

}
