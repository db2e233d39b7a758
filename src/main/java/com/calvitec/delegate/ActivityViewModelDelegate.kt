/*
 * Read-only delegate for a Fragment property that fetches a ViewModel of class cls scoped to the
 * hosting activity, then caches it in viewModelTemp so later reads skip the provider lookup.
 */
package com.calvitec.delegate

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.calvitec.mvvm.base.helper.getAppCompatActivity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 *@info: Activity的ViewModel委托
 */
class ActivityViewModelDelegate<T : ViewModel>(private val cls: Class<T>) :
    ReadOnlyProperty<Fragment, T> {
    private var viewModelTemp: T? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        viewModelTemp?.let {
            return it
        }
        // The !! throws NullPointerException on first read if getAppCompatActivity returns null.
        val factory = thisRef.getAppCompatActivity()!!.run {
            ViewModelProvider(this).get(cls)
        }
        viewModelTemp = factory
        return viewModelTemp!!
    }
}
