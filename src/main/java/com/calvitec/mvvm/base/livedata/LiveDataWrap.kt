/*
 * Binds one LiveData to one observer so the pair can be attached to a lifecycle owner or forever,
 * then detached as a unit. Each attach call stores the Observer returned by a helper in observers,
 * and removeObserve removes every stored instance from the LiveData and empties the list. Callers
 * build these through the wrap functions and attach them in batches through the list extensions.
 */
package com.calvitec.mvvm.base.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.calvitec.mvvm.base.helper.observeForeverLiveData
import com.calvitec.mvvm.base.helper.observerForeverLiveDataSuccess
import com.calvitec.mvvm.base.helper.observerLiveData
import com.calvitec.mvvm.base.helper.observerLiveDataSuccess

/**
 * 包装LiveData，一个对象添加一个监听。方便添加和移除特定的监听
 */
sealed class LiveDataWrap {

    /**
     * As a data class, equals and hashCode include the mutable observers list, so they change each
     * time an observer is attached or removed.
     */
    data class WrapLiveData<T>(
        val liveData: LiveData<T>,
        val observer: Observer<T>,
        val observers: MutableList<Observer<T>> = mutableListOf(),
    ) : LiveDataWrap() {

        override fun observer(lifecycle: LifecycleOwner) {
            observers.add(lifecycle.observerLiveData(liveData, observer))
        }

        override fun observeForever() {
            observers.add(liveData.observeForeverLiveData(observer))
        }

        override fun removeObserve() {
            observers.forEach {
                liveData.removeObserver(it)
            }
            observers.clear()
        }
    }

    /**
     * The callback takes only the unwrapped value, so the helper builds a separate StatusData
     * observer; that returned instance is what gets stored and later removed.
     */
    data class WrapOnlySuccessLiveData<T>(
        val liveData: LiveData<StatusData<T>>,
        val observer: ((T) -> Unit),
        val observers: MutableList<Observer<StatusData<T>>> = mutableListOf(),
    ) : LiveDataWrap() {
        override fun observer(lifecycle: LifecycleOwner) {
            observers.add(lifecycle.observerLiveDataSuccess(liveData, observer))
        }

        override fun observeForever() {
            observers.add(liveData.observerForeverLiveDataSuccess(observer))
        }

        /**
         * Clearing the list after removal means a second call removes nothing.
         */
        override fun removeObserve() {
            observers.forEach {
                liveData.removeObserver(it)
            }
            observers.clear()
        }

    }


    abstract fun observeForever()
    abstract fun observer(lifecycle: LifecycleOwner)
    abstract fun removeObserve()


}
