/*
 * Implementers override only the parameterless hooks they need, and the owner argument is never
 * passed on to them.
 */
package com.calvitec.mvvm.base.helper

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

// 将带 owner 的生命周期回调转发到对应的无参函数
interface ILifecycleObserver : DefaultLifecycleObserver{
    /**
     * Empty defaults mean a stage that is not overridden is simply ignored.
     */
    fun onResume(){}
    fun onPause(){}
    fun onStart(){}
    fun onStop(){}
    fun onCreate(){}
    fun onDestroy(){}

    /**
     * Overriding one of these owner-taking methods directly stops the forwarding for that stage.
     */
    override fun onResume(owner: LifecycleOwner) { onResume() }
    override fun onPause(owner: LifecycleOwner) { onPause() }
    override fun onStart(owner: LifecycleOwner) {  onStart() }
    override fun onStop(owner: LifecycleOwner) {onStop() }
    override fun onCreate(owner: LifecycleOwner){ onCreate() }
    override fun onDestroy(owner: LifecycleOwner){ onDestroy() }
}
