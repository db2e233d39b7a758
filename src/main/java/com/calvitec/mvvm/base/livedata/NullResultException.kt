/*
 * Marks a call that returned null; it extends Throwable directly, not Exception.
 */
package com.calvitec.mvvm.base.livedata

class NullResultException(msg: String) : Throwable(msg)
