/*
 * Read-write delegate that backs a property with storage under key. The first read calls
 * mmkvGetValue and caches the result in temp. Each write updates temp and calls mmkvPutValue, so
 * reads after that come from the cache.
 */
package com.calvitec.delegate

import com.calvitec.mvvm.utils.file.mmkvGetValue
import com.calvitec.mvvm.utils.file.mmkvPutValue
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 *@info: Mmkv委托
 */
class MmkvDelegate<T>(private val key: String, private val defaultValue: T) :
    ReadWriteProperty<Any?, T> {
    private var temp: T? = null
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // A null cache counts as not loaded, so a stored or default value of null is fetched again
        // on every read.
        if (temp == null) {
            temp = mmkvGetValue(key, defaultValue)
        }
        @Suppress("UNCHECKED_CAST")
        return temp as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        temp = value
        mmkvPutValue(key, value)
    }

}

/**
 * T is inferred from defaultValue.
 */
fun <T> mmkvStorage(key: String, defaultValue: T) = MmkvDelegate(key, defaultValue)
