/*
 * Creates empty status LiveData objects, plain or mediator, for single values or lists, and builds
 * LiveDataWrap objects that pair a LiveData with an observer. List extensions attach or detach a
 * batch of wraps together. The switch-view builder turns each status into a loading, other or
 * content view before passing successes on. JvmName keeps the Java class name LiveDataWrapKt
 * rather than LiveDataWrapKtKt.
 */
@file:JvmName("LiveDataWrapKt")

package com.calvitec.mvvm.base.livedata

import android.app.Activity
import android.content.ContextWrapper

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.calvitec.mvvm.view.SimpleSwitchView

/**
 * 不具体指定任何类型的liveData对象
 */
fun <T> createStatusLiveData(): MutableLiveData<StatusData<T>> =
    MutableLiveData<StatusData<T>>()


/**
 * 列表类型数据
 */
fun <T> createStatusListLiveData(): MutableLiveData<StatusData<List<T>>> =
    MutableLiveData<StatusData<List<T>>>()


/**
 * 不具体指定任何类型的liveData对象
 */
fun <T> createStatusMediatorLiveData(): MediatorLiveData<StatusData<T>> =
    MediatorLiveData<StatusData<T>>()

/**
 * 列表类型数据
 */
fun <T> createStatusListMediatorLiveData(): MediatorLiveData<StatusData<List<T>>> =
    MediatorLiveData<StatusData<List<T>>>()

/**
 * A null list does nothing; every wrap in it is attached to the same owner.
 */
fun List<LiveDataWrap>?.observer(lifecycle: LifecycleOwner) {
    this?.forEach {
        it.observer(lifecycle)
    }
}

fun List<LiveDataWrap>?.observeForever() {
    this?.forEach {
        it.observeForever()
    }
}

/**
 * After this the list is empty, so later observer or observeForever calls on the same list attach
 * nothing.
 */
fun MutableList<LiveDataWrap>?.removeObserver() {
    this?.forEach {
        it.removeObserve()
    }
    this?.clear()
}

/**
 * @see [LiveDataWrap.WrapLiveData]
 */
fun <T> LiveData<T>.wrapObserver(observer: Observer<T>): LiveDataWrap {
    // The returned wrap is not attached yet; it starts observing only after observer or
    // observeForever is called.
    return LiveDataWrap.WrapLiveData(this, observer)
}

/**
 * @see [LiveDataWrap.WrapOnlySuccessLiveData]
 */
fun <T> LiveData<StatusData<T>>.wrapSuccessObserver(observer: ((T) -> Unit)): LiveDataWrap {
    return LiveDataWrap.WrapOnlySuccessLiveData(this, observer)
}

/**
 * @see [LiveDataWrap.WrapLiveData]
 */
fun <T> LiveData<StatusData<T>>.wrapWithSwitchViewObserver(
    onGetSwitchView: (() -> SimpleSwitchView?)? = null,
    onGetOtherInfo: ((StatusData<T>) -> SimpleSwitchView.OtherInfo?)? = null,
    onGetLoadingInfo: ((StatusData<T>) -> SimpleSwitchView.LoadingInfo?)? = null,
    onNullCall: ((statusData: StatusData<T>) -> Unit)? = null,
    interceptSuccess: (statusData: StatusData<T>) -> Unit
): LiveDataWrap {
    return this.wrapObserver {
        // A null StatusData, or any status other than 1, 2 or 3, goes to onNullCall and is dropped
        // when onNullCall is null.
        when (it?.status) {
            // 错误状态
            3 -> {
                // Without onGetOtherInfo, the StatusData's own message is shown; without
                // onGetSwitchView, no view changes at all.
                val otherInfo = onGetOtherInfo?.invoke(it) ?: SimpleSwitchView.OtherInfo(it.message)
                onGetSwitchView?.invoke()?.showOtherView(otherInfo)
            }
            // 加载状态
            1 -> {
                val loadingInfo = onGetLoadingInfo?.invoke(it) ?: SimpleSwitchView.LoadingInfo()
                onGetSwitchView?.invoke()?.showLoadingView(loadingInfo)
            }
            // 成功状态
            2 -> {
                // The content view is shown before interceptSuccess runs, so the callback sees the
                // content already visible.
                onGetSwitchView?.invoke()?.showContentView()
                interceptSuccess.invoke(it)
            }
            else -> {
                onNullCall?.invoke(it)
            }
        }
    }
}


fun AppCompatActivity.getAppCompatActivity() = this

/**
 * Tries the host activity first, then the base context when the context is a wrapper but not an
 * Activity, then the context itself. The result is null if none of these is an AppCompatActivity.
 */
fun Fragment.getAppCompatActivity() =
    (activity as? AppCompatActivity) ?: if (context is ContextWrapper && context !is Activity) {
        (context as? ContextWrapper)?.baseContext as? AppCompatActivity
    } else {
        context as? AppCompatActivity
    }
