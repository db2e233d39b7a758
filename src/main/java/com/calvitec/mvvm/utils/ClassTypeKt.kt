/*
 * JSON helpers on the shared gson instance; formJsonString can parse with T's full generic type
 * instead of its erased class.
 */
package com.calvitec.mvvm.utils

import com.calvitec.mvvm.gson
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

inline fun <reified T> getRealClassType(): ParameterizedType? {
    val type: Type? = object : ClassType<T>(){}.type
    // Null when T is not itself generic, such as String; List<User> yields a ParameterizedType.
    return type as? ParameterizedType
}

fun Any.toJsonString(): String {
    return gson.toJson(this)
}

inline fun <reified T> String.formJsonString(checkRealType: Boolean = false): T {
    val realType = if (checkRealType) getRealClassType<T>() else null
    return if (realType == null) gson.fromJson(this, T::class.java) else gson.fromJson(this, realType)
}
