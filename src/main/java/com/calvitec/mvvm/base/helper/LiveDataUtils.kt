/*
 * Helpers that connect the MVVM base classes to AndroidX. The LiveData wrappers return their
 * observer so callers can remove it later. The file also finds the hosting AppCompatActivity from
 * a Fragment, creates a ViewBinding reflectively from a generic type argument, and keeps
 * deprecated ViewModelProvider shortcuts. defaultMvvmCreateView runs the BaseMvvmInterface before,
 * on and after hooks in that order and turns the result into a View.
 */
package com.calvitec.mvvm.base.helper

import android.app.Activity
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewbinding.ViewBinding

import com.calvitec.mvvm.adapter.createViewBindingInstance
import com.calvitec.mvvm.adapter.getParameterizedType
import com.calvitec.mvvm.base.livedata.StatusData

/**
 * The observation is lifecycle-bound, so it stops once this owner is destroyed; the returned
 * observer is the one passed in.
 */
fun <T> LifecycleOwner.observerLiveData(liveData: LiveData<T>, observer: Observer<T>): Observer<T> {
    liveData.observe(this, observer)
    return observer
}

fun <T> LifecycleOwner.observerLiveDataSuccess(
    liveData: LiveData<StatusData<T>>,
    call: (T) -> Unit
): Observer<StatusData<T>> {
    // A null StatusData, null data or any status other than 2 is skipped silently, so loading and
    // error states never reach call.
    val observer: Observer<StatusData<T>> = Observer<StatusData<T>> {
        // 状态 2 表示成功
        it?.data?.let { value ->
            if (it.status == 2) {
                call(value)
            }
        }
    }
    liveData.observe(this, observer)
    return observer
}

/**
 * This is tied to no lifecycle, so the caller must keep the returned observer and pass it to
 * removeObserver to stop updates.
 */
fun <T> LiveData<T>.observeForeverLiveData(observer: Observer<T>): Observer<T> {
    this.observeForever(observer)
    return observer
}

/**
 * Uses the same filtering as observerLiveDataSuccess: only non-null data with status 2 reaches
 * call.
 */
fun <T> LiveData<StatusData<T>>.observerForeverLiveDataSuccess(call: (T) -> Unit): Observer<StatusData<T>> {
    val observer: Observer<StatusData<T>> = Observer<StatusData<T>> {
        // 状态 2 表示成功
        it?.data?.let { value ->
            if (it.status == 2) {
                call(value)
            }
        }
    }
    this.observeForever(observer)
    return observer
}

val Fragment.appCompatActivity: AppCompatActivity?
    get() {
        // Tries the fragment's activity first. Otherwise, if the context is a ContextWrapper that
        // is not itself an Activity, it unwraps exactly one layer through baseContext. As a last
        // step it checks whether the context itself is an AppCompatActivity.
        return (activity as? AppCompatActivity) ?: ((context as? ContextWrapper)?.let {
            if (it !is Activity) {
                it as? ContextWrapper
            } else {
                null
            }
        }?.let {
            it.baseContext as? AppCompatActivity
        } ?: (context as? AppCompatActivity))
    }

/**
 * Lets code written against appCompatActivity also work when the receiver is an activity,
 * returning it unchanged.
 */
val AppCompatActivity.appCompatActivity: AppCompatActivity
    get() = this

/**
 * The distinct JvmNames keep these two null-tolerant wrappers from clashing, since both would
 * otherwise compile to a static getAppCompatActivity(Fragment).
 */
@JvmName("getAppCompatActivityOrNull")
fun Fragment?.getAppCompatActivity(): AppCompatActivity? = this?.appCompatActivity

@JvmName("getAppCompatActivityOf")
fun getAppCompatActivity(fragment: Fragment?): AppCompatActivity? = fragment?.appCompatActivity

fun <Binding : ViewBinding> Any.createViewBinding(
    inflater: LayoutInflater,
    cls: Class<Binding>? = null,
    parent: ViewGroup? = null,
    attach: Boolean = false,
    position: Int = 0
): Binding? {
    // An explicit cls wins. Otherwise the class is taken from the type arguments returned by
    // getParameterizedType at index position; for example, position 1 picks the second argument.
    val type = cls
        ?: javaClass.getParameterizedType()?.actualTypeArguments?.get(position)
    // The bare ViewBinding interface cannot be instantiated, so this case yields no binding.
    if (type == ViewBinding::class.java) {
        return null
    }
    // A type argument that is not a Class, such as a type variable, also yields null.
    return (type as? Class<*>)?.let {
        (it as Class<Binding>).createViewBindingInstance(inflater, parent, attach)
    }
}

@Deprecated(message = "不再推荐这种方式创建viewModel", replaceWith = ReplaceWith("by mvvmViewModel(owner: ViewModelStoreOwner)"))
inline fun <reified T : ViewModel> ViewModelStoreOwner.createViewModel(): T =
    ViewModelProvider(this).get(T::class.java)

/**
 * Scopes the ViewModel to the host activity, so every fragment of that activity gets the same
 * instance.
 */
@Suppress("DEPRECATION")
@Deprecated(message = "不再推荐这种方式创建viewModel", replaceWith = ReplaceWith("by mvvmActivityViewModel()"))
inline fun <reified T : ViewModel> Fragment.createActivityViewModel(): T =
    activity?.createViewModel()
        ?: throw NullPointerException(
            if (activity == null) {
                "activity is null"
            } else {
                "activity ViewModel not find ${T::class.java.simpleName}"
            }
        )

/**
 * Scopes the ViewModel to the parent fragment, so sibling child fragments share it; this throws
 * when there is no parent.
 */
@Suppress("DEPRECATION")
@Deprecated(message = "不再推荐这种方式创建viewModel", replaceWith = ReplaceWith("by mvvmViewModel(owner: ViewModelStoreOwner)"))
inline fun <reified T : ViewModel> Fragment.createParentFragmentViewModel(): T =
    parentFragment?.createViewModel()
        ?: throw NullPointerException(
            if (parentFragment == null) {
                "parentFragment is null"
            } else {
                "parentFragment ViewModel not find ${T::class.java.simpleName}"
            }
        )

/**
 * 创建view, createView 可以是
 * 1. 布局资源 id(Int) -> inflate
 * 2. View -> 直接返回
 * 3. ViewBinding -> 返回 root
 * 4. null -> 返回 null
 */
fun BaseMvvmInterface.defaultMvvmCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
): View? {
    // A non-null wrapper from beforeMvvmCreateView replaces container as the parent passed to
    // onMvvmCreateView and used for inflation.
    val beforeContainer = beforeMvvmCreateView(inflater, container,savedInstanceState)
    val createContainer = beforeContainer ?: container
    // afterMvvmCreateView decides the final value, and by default the wrapper wins over the
    // created content.
    val createView = afterMvvmCreateView(
        inflater,
        beforeContainer,
        onMvvmCreateView(inflater, createContainer,savedInstanceState),
        savedInstanceState
    )
    // With attachToRoot false, the inflated view only takes layout params from createContainer and
    // is not added to it.
    return when (createView) {
        is Int ->  inflater.inflate(createView, createContainer, false)
        is View -> createView
        is ViewBinding -> createView.root
        else -> { // 其他非 null 类型不支持
            // Unsupported non-null types fail fast instead of giving an empty screen, while null
            // is allowed and returns no view.
            if(createView != null){
                throw IllegalArgumentException("getLayoutResOrView() only return view/LayoutRes")
            }
            null
        }
    }
}
