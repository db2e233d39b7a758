/*
 * Application-wide lifecycle hook that reapplies setScreenAdaptation at every create, start,
 * resume, pause, stop and save-state stage, including the Pre and Post variants. It also keeps a
 * list of live activities: an activity enters the shared list in onActivityCreated and leaves it
 * in onActivityDestroyed. The destroy-stage callbacks do no adaptation.
 */
package com.calvitec.mvvm.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.calvitec.mvvm.setScreenAdaptation

class MvvmActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    /**
     * Pre and Post callbacks are only dispatched on API 29 and later. There this runs before
     * Activity.onCreate, while older versions reach onActivityCreated first.
     */
    override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
        setScreenAdaptation(activity) //设置屏幕适配
        // These super calls go to the interface's empty default methods and have no effect.
        super.onActivityPreCreated(activity, savedInstanceState)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        setScreenAdaptation(activity) //设置屏幕适配
        // Each instance is added once, when it is created, so the list keeps creation order.
        _activityList.add(activity)
    }

    override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {
        setScreenAdaptation(activity) //设置屏幕适配
        super.onActivityPostCreated(activity, savedInstanceState)
    }

    override fun onActivityPreStarted(activity: Activity) {
        setScreenAdaptation(activity) //设置屏幕适配
        super.onActivityPreStarted(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        // The callbacks without a Pre or Post prefix have no default method to call, so they only
        // adapt.
        setScreenAdaptation(activity) //设置屏幕适配
    }

    override fun onActivityPostStarted(activity: Activity) {
        setScreenAdaptation(activity) //设置屏幕适配
        super.onActivityPostStarted(activity)
    }

    override fun onActivityPreResumed(activity: Activity) {
        setScreenAdaptation(activity) //设置屏幕适配
        super.onActivityPreResumed(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        setScreenAdaptation(activity) //设置屏幕适配
    }

    override fun onActivityPostResumed(activity: Activity) {
        setScreenAdaptation(activity) //设置屏幕适配
        super.onActivityPostResumed(activity)
    }

    override fun onActivityPrePaused(activity: Activity) {
        setScreenAdaptation(activity) //设置屏幕适配
        super.onActivityPrePaused(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        setScreenAdaptation(activity) //设置屏幕适配
    }

    override fun onActivityPostPaused(activity: Activity) {
        setScreenAdaptation(activity) //设置屏幕适配
        super.onActivityPostPaused(activity)
    }

    override fun onActivityPreStopped(activity: Activity) {
        setScreenAdaptation(activity) //设置屏幕适配
        super.onActivityPreStopped(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        setScreenAdaptation(activity) //设置屏幕适配
    }

    override fun onActivityPostStopped(activity: Activity) {
        setScreenAdaptation(activity) //设置屏幕适配
        super.onActivityPostStopped(activity)
    }

    override fun onActivityPreDestroyed(activity: Activity) {
        super.onActivityPreDestroyed(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Removing here keeps the list to activities that are created but not yet destroyed;
        // removing an instance that is not in the list does nothing.
        _activityList.remove(activity)
    }

    override fun onActivityPostDestroyed(activity: Activity) {
        super.onActivityPostDestroyed(activity)
    }

    override fun onActivityPreSaveInstanceState(activity: Activity, outState: Bundle) {
        setScreenAdaptation(activity) //设置屏幕适配
        super.onActivityPreSaveInstanceState(activity, outState)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        setScreenAdaptation(activity) //设置屏幕适配
    }

    override fun onActivityPostSaveInstanceState(activity: Activity, outState: Bundle) {
        setScreenAdaptation(activity) //设置屏幕适配
        super.onActivityPostSaveInstanceState(activity, outState)
    }

    /**
     * A plain ArrayList holding strong references. Lifecycle callbacks are delivered on the main
     * thread, so additions and removals happen there. The list is internal, so other code in the
     * module can read it.
     */
    companion object {
        //记录所有已创建且未销毁的Activity
        internal val _activityList: MutableList<Activity> = ArrayList()
    }
}
