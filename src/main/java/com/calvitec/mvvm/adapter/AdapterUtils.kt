/*
 * Builds view holders through reflection. createHolderInstance finds the holder's nearest
 * parameterized superclass and takes its second type argument as the binding class. It inflates
 * that binding through the class's static inflate method, then passes the binding to the holder
 * constructor. A failed inflation becomes null, and requireNotNull then throws. ignoreError turns
 * any exception into null.
 */
package com.calvitec.mvvm.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.utils.activity.toast
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

@Suppress("UNCHECKED_CAST")
fun <Holder : MvvmHolder<*, *>> Class<Holder>.createHolderInstance(
    inflater: LayoutInflater,
    parent: ViewGroup? = null,
    attach: Boolean = false,
): Holder {
    // The second generic argument of the holder's superclass is its ViewBinding class
    val type = this.getParameterizedType()?.actualTypeArguments?.get(1) as? Class<ViewBinding>
    val binding = type?.createViewBindingInstance(inflater, parent, attach)
    return requireNotNull(binding) {
        "通过viewHolder类（${this.name}）创建ViewHolder对象失败"
    }.let {
        // Needs a public one-argument constructor whose parameter type is exactly the binding's
        // runtime class, and reflection errors here are not caught.
        getConstructor(it.javaClass).newInstance(it)
    }
}

fun Class<*>?.getParameterizedType(): ParameterizedType? {
    this ?: return null
    val genericSuperclass: Type? = this.genericSuperclass
    return if (genericSuperclass != null && genericSuperclass is ParameterizedType) {
        genericSuperclass
    } else {
        // Walks up the class chain; it ends with null once the superclass of Object is reached.
        this.superclass.getParameterizedType()
    }
}

@Suppress("UNCHECKED_CAST")
fun <Binding : ViewBinding> Class<Binding>.createViewBindingInstance(
    inflater: LayoutInflater,
    parent: ViewGroup? = null,
    attach: Boolean = false,
): Binding? = runCatching {
    // Boolean::class.java is the primitive boolean class, which matches the signature of the
    // generated inflate(LayoutInflater, ViewGroup, boolean).
    getMethod(
        "inflate",
        LayoutInflater::class.java,
        ViewGroup::class.java,
        Boolean::class.java
    ).invoke(null, inflater, parent, attach) as? Binding
}.getOrElse {
    if (MvvmConf.isDebug) it.printStackTrace()
    null
}

/**
 * 捕获异常
 * @param isToast 是否开启提示，发生了异常提示给用户
 */
fun <T> ignoreError(
    isToast: Boolean = false,
    call: () -> T,
): T? = runCatching {
    return@runCatching call()
}.getOrElse {
    if (MvvmConf.isDebug) it.printStackTrace()
    if (isToast) it.message.toast()
    // The result is also null when call itself returns null, so a caller cannot tell that apart
    // from a failure.
    null
}
