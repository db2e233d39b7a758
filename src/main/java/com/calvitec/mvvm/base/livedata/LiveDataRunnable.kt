/*
 * Contract for a suspending call that reports its progress and result into a status LiveData; by
 * default errors are toasted and not recovered.
 */
package com.calvitec.mvvm.base.livedata

import androidx.lifecycle.MutableLiveData

interface LiveDataRunnable {

    /**
     * @param errorCall 请求遇到异常情况，返回该异常情况的处理结果；若返回null，则以异常信息作为错误结果，否则以返回值作为成功结果
     */
    suspend operator fun <Bean> invoke(
        data: MutableLiveData<StatusData<Bean>>?,
        isToastError: Boolean = true,
        errorCall: ((Throwable) -> Bean?)? = null,
        run: suspend () -> Bean?
    )

}
