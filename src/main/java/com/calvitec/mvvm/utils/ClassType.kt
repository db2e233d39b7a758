/*
 * Captures the generic argument of an anonymous subclass. init reads the first actual type
 * argument and leaves type null if none is found or if reflection throws.
 */
package com.calvitec.mvvm.utils

import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.adapter.getParameterizedType
import java.lang.reflect.Type

open class ClassType<T> {
    val type: Type?
    init {
        var type2: Type? = null
        try {
            //取泛型参数中的第0个类型
            javaClass.getParameterizedType()?.actualTypeArguments?.let {
                type2 = it[0]
            }
        } catch (e: Throwable) {
            if (MvvmConf.isDebug) e.printStackTrace()
        }
        this.type = type2
    }
}
