/*
 * Base for download services: on construction it schedules its own run() on a scheduled thread
 * pool every second, and subclasses supply run() and notify listeners through listenersForEach.
 * onDestroy() shuts the pool down and onDestroy(owner) clears the listeners.
 */
package com.calvitec.library.download.impl

import androidx.lifecycle.LifecycleOwner
import com.calvitec.library.download.IMvvmDownload
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

abstract class BaseMvvmDownload() : IMvvmDownload, Runnable {
    private val scheduledExecutorService: ScheduledExecutorService
    private val listeners = mutableListOf<IMvvmDownload.Listener>()

    init {
        // 每秒执行一次 run()
        scheduledExecutorService = Executors.newScheduledThreadPool(3).apply {
            // Initial delay 0 and period 1 second; runs of this task never overlap, and if run()
            // throws, later runs are not executed.
            scheduleAtFixedRate(this@BaseMvvmDownload, 0, 1, TimeUnit.SECONDS)
        }
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdown stops further periodic runs but lets a run already in progress finish.
        scheduledExecutorService.shutdown()
    }

    override fun addListener(listener: IMvvmDownload.Listener) {
        // Uses equals, so adding the same listener twice keeps a single entry and it is notified
        // once.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeListener(listener: IMvvmDownload.Listener) {
        listeners.remove(listener)
    }


    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        listeners.clear()
    }

    protected fun listenersForEach(action: (listener: IMvvmDownload.Listener) -> Unit) {
        // Iterates a copy, so a listener may add or remove listeners inside its callback without a
        // ConcurrentModificationException.
        listeners.toList().forEach { item -> action(item) }
    }

}
