package com.calvitec

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.calvitec.mvvm.activityList
import com.calvitec.mvvm.app
import com.calvitec.mvvm.utils.appVersionCode
import com.calvitec.mvvm.utils.local.AppBackgroundRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MvvmInitTest {

    @Before
    fun setUp() = startLibInit()

    @Test
    fun startupProviderRunsMvvmInit() {
        // A fresh Application per test: `app` must be this one, so MvvmInit ran for it.
        assertSame(RuntimeEnvironment.getApplication(), app)
    }

    @Test
    fun appVersionCodeIsTheManifestVersion() {
        assertEquals(2220L, appVersionCode)
    }

    @Test
    fun liveActivitiesAreTracked() {
        val controller = Robolectric.buildActivity(HostMvvmActivity::class.java).setup()
        assertTrue(controller.get() in activityList)
        controller.pause().stop().destroy()
        assertFalse(controller.get() in activityList)
    }

    @Test
    fun backgroundListenerFollowsTheProcessLifecycle() {
        // ProcessLifecycleOwner counts started activities process-wide (it outlives a test), so its
        // lifecycle is driven here as it is when the app's last activity stops and one starts again.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        val told = mutableListOf<Boolean>()
        AppBackgroundRun.addOnBackgroundListener { told.add(it) }
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        assertEquals(listOf(true, false), told)
    }
}
