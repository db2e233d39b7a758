/*
 * Lazily resolves a ViewModel of class cls from a ViewModelStoreOwner and caches it in the
 * delegate. The owner comes from ownerCall if one was given, otherwise from the object that holds
 * the property. The reified helpers mvvmViewModel and mvvmActivityViewModel build these delegates
 * so callers pass no Class objects.
 */
package com.calvitec.delegate

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 *@info: ViewModel委托
 */
class ViewModelDelegate<T : ViewModel>(
    private val cls: Class<T>,
    private val ownerCall: (() -> ViewModelStoreOwner)? = null
) : ReadOnlyProperty<Any?, T> {
    private var viewModelTemp: T? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        if (viewModelTemp == null) {
            // Only a null ownerCall falls back to thisRef; if thisRef is not a ViewModelStoreOwner
            // either, the first read throws IllegalArgumentException.
            val owner =
                ownerCall?.invoke() ?: (thisRef as? ViewModelStoreOwner)
                ?: throw IllegalArgumentException(
                    "需要传入一个ViewModelStoreOwner类型的参数，" +
                            "或者在ViewModelStoreOwner的作用域类创建变量"
                )
            // ViewModelProvider returns the owner's stored instance for cls if one exists, so
            // delegates on the same owner share it.
            val factory = ViewModelProvider(owner).get(cls)
            viewModelTemp = factory
        }

        return viewModelTemp!!
    }
}

/**
 * Reified T supplies T::class.java, so callers name the ViewModel only as a type argument.
 */
inline fun <reified T : ViewModel> mvvmViewModel(
    noinline ownerCall: (() -> ViewModelStoreOwner)? = null
): ViewModelDelegate<T> {
    return ViewModelDelegate(T::class.java, ownerCall)
}

inline fun <reified T : ViewModel> mvvmActivityViewModel(): ActivityViewModelDelegate<T> {
    return ActivityViewModelDelegate(T::class.java)
}
