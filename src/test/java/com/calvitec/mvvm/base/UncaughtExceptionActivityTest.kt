/*
 * Checks the crash screen end to end. start() with a thread and a throwable launches
 * UncaughtExceptionActivity, whose tvInfo text shows the exception line, its cause exactly once, a
 * version code and the device model. Opened with a bare intent and no report, the screen still
 * comes up, with empty text.
 */
package com.calvitec.mvvm.base

import android.content.Intent
import android.os.Build
import android.widget.TextView
import com.calvitec.mvvm.R
import com.calvitec.startLibInit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UncaughtExceptionActivityTest {

    @Test
    fun crashScreenShowsTheTraceAndTheBuild() {
        startLibInit()
        val app = RuntimeEnvironment.getApplication()
        val crash = IllegalStateException("上传队列为空", RuntimeException("root cause"))
        // start() is handed the application, so the launch is read from the application's shadow.
        UncaughtExceptionActivity.start(app, Thread.currentThread(), crash)

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(UncaughtExceptionActivity::class.java.name, intent.component?.className)
        // The captured intent is replayed to create the screen, so the screen reads whatever
        // start() put into it.
        val activity = Robolectric.buildActivity(UncaughtExceptionActivity::class.java, intent).setup().get()
        val info = activity.findViewById<TextView>(R.id.tvInfo)!!.text.toString()
        assertTrue(info.contains("java.lang.IllegalStateException: 上传队列为空"))
        assertTrue(info.contains("\nCaused by: java.lang.RuntimeException: root cause"))
        // Equal first and last indexes prove that the cause message occurs only once in the text.
        assertEquals(info.indexOf("root cause"), info.lastIndexOf("root cause"))
        assertTrue(info.contains("versionCode：2220"))
        assertTrue(info.contains("MODEL：" + Build.MODEL))
    }

    @Test
    fun crashScreenOpenedWithoutAReportStillShows() {
        startLibInit()
        val intent = Intent(RuntimeEnvironment.getApplication(), UncaughtExceptionActivity::class.java)
        val activity = Robolectric.buildActivity(UncaughtExceptionActivity::class.java, intent).setup().get()
        assertEquals("", activity.findViewById<TextView>(R.id.tvInfo)!!.text.toString())
    }
}
