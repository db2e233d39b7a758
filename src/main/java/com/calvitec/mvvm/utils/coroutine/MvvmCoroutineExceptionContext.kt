/*
 * Turns a lambda into a coroutine exception handler element, keyed by CoroutineExceptionHandler,
 * that hands each uncaught exception and its context to that lambda.
 */
package com.calvitec.mvvm.utils.coroutine

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class MvvmCoroutineExceptionContext(
    private val handleException: (context: CoroutineContext, exception: Throwable) -> Unit
) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        handleException.invoke(context, exception)
    }
}
