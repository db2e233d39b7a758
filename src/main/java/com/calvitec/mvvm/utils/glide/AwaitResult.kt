/*
 * Pairs a nullable, mutable result with a nullable, mutable throwable.
 */
package com.calvitec.mvvm.utils.glide

data class AwaitResult<T>(
    var result: T?,
    var throwable: Throwable?
)
