/*
 * Base ViewModel that caches reflectively created model objects, hands out status LiveData by
 * string key, and launches coroutine work that reports into such LiveData. Models come from
 * getModel or createModel, which reuse a cached instance or create and cache a new one, and
 * onCleared clears them all. getLiveData creates one status LiveData per key on first request, and
 * runInCoroutineScope runs a block in viewModelScope through a LiveDataRunnable unless the target
 * already holds a success.
 */
package com.calvitec.mvvm.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvitec.mvvm.base.livedata.DefaultLiveDataRunnable
import com.calvitec.mvvm.base.livedata.LiveDataRunnable
import com.calvitec.mvvm.base.livedata.StatusData
import com.calvitec.mvvm.base.livedata.createStatusLiveData
import com.calvitec.mvvm.base.livedata.isSuccess
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class MvvmViewModel : ViewModel() {

    val modelList: MutableList<MvvmModel> = mutableListOf()
    private val liveDatas: HashMap<String, MutableLiveData<StatusData<Any>>> by lazy {
        HashMap()
    }

    @Throws(IllegalAccessException::class, InstantiationException::class)
    inline fun <reified T : MvvmModel> getModel(): T {
        // The `is T` check also accepts subclasses, so a cached subclass instance is returned when
        // its parent type is requested.
        for (model in modelList) {
            if (model is T) {
                return model
            }
        }
        // Requires an accessible no-argument constructor; otherwise the declared reflection
        // exceptions are thrown.
        val model = T::class.java.newInstance()
        modelList.add(model)
        return model
    }

    @Throws(IllegalAccessException::class, InstantiationException::class)
    fun createModel(cls: Class<*>): Any {
        for (model in modelList) {
            // Matches by exact class, so each class has its own instance.
            if (model.javaClass == cls) {
                return model
            }
        }
        return cls.newInstance().apply {
            // The class must be an MvvmModel subtype, because the new instance is cast before it
            // is cached.
            modelList.add(this as MvvmModel)
        }
    }

    fun <T> MutableLiveData<StatusData<T>>.runInCoroutineScope(
        context: CoroutineContext = Dispatchers.Main,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        resultCall: LiveDataRunnable = DefaultLiveDataRunnable,
        isToastError: Boolean = true,
        runIfSuccess: Boolean = false,
        errorCall: ((Throwable) -> T)? = null,
        call: suspend CoroutineScope.() -> T
    ): Job? {
        // By default a LiveData already in success state is not reloaded, and null is returned
        // instead of a Job.
        if (!runIfSuccess && isSuccess()) {
            return null
        }
        return viewModelScope.launch(context, start) {
            // The LiveData, toast flag and error mapper go to resultCall, which runs the block and
            // decides what status to post.
            resultCall.invoke(this@runInCoroutineScope, isToastError, errorCall) { call() }
        }
    }

    fun <T> getLiveData(key: String): MutableLiveData<StatusData<T>> {
        // Repeated calls with one key return the same instance, and the cast below is unchecked,
        // so every caller of a key must use the same T.
        val data = liveDatas.getOrPut(key) {
            createStatusLiveData()
        }
        @Suppress("UNCHECKED_CAST")
        return data as MutableLiveData<StatusData<T>>
    }

    override fun onCleared() {
        // Each model is cleared before the list is emptied, so nothing cached outlives this
        // ViewModel.
        modelList.forEach {
            it.onCleared()
        }
        modelList.clear()
        super.onCleared()
    }

}
