package com.calvitec.mvvm.utils.local

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * App 前后台监听：initMvvmLib 把它加到 ProcessLifecycleOwner 上，
 * 进入后台时回调 true，回到前台时回调 false
 */
object AppBackgroundRun : DefaultLifecycleObserver {

    private val listeners = ArrayList<(Boolean) -> Unit>()

    // 当前是否在后台
    private var isBackground = false

    fun addOnBackgroundListener(listener: (Boolean) -> Unit) {
        listeners.add(listener)
    }

    override fun onStart(owner: LifecycleOwner) {
        // The first start of the process is not a return from the background.
        if (!isBackground) return
        isBackground = false
        listeners.toList().forEach { it(false) }
    }

    override fun onStop(owner: LifecycleOwner) {
        isBackground = true
        listeners.toList().forEach { it(true) }
    }
}
