/*
 * Walks one SimpleSwitchView through its states around a content view. A loading view hides the
 * content and swallows touches, and an "other" view with a message replaces the loading view. A
 * refresh only sets the refreshing flag. Returning to content clears refreshing, hides the other
 * view and lets touches through again.
 */
package com.calvitec.mvvm.view

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.calvitec.startLibInit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SimpleSwitchViewTest {

    @Test
    fun switchesBetweenContentLoadingAndOtherViews() {
        startLibInit()
        val context = RuntimeEnvironment.getApplication()
        val content = TextView(context)
        val switchView = SimpleSwitchView(context).apply { replaceContentView(content) }
        // A single ACTION_DOWN at (0, 0) is reused to probe onInterceptTouchEvent in both the
        // loading and the content state.
        val down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0f, 0f, 0)

        switchView.showLoadingView(SimpleSwitchView.LoadingInfo(isHideContentView = true))
        assertEquals(View.VISIBLE, switchView.loadingView!!.visibility)
        // INVISIBLE rather than GONE, so the content keeps its place in layout while it is hidden.
        assertEquals(View.INVISIBLE, content.visibility)
        // While loading, touches do not reach the content.
        assertTrue(switchView.onInterceptTouchEvent(down))

        switchView.showOtherView(SimpleSwitchView.OtherInfo("网络异常"))
        assertEquals(View.VISIBLE, switchView.otherView!!.visibility)
        assertEquals(View.INVISIBLE, switchView.loadingView!!.visibility)

        // A pull-to-refresh shows only the spinner, which goes once the content is back.
        switchView.showLoadingView(isRefresh = true)
        assertTrue(switchView.isRefreshing)
        switchView.showContentView()
        assertFalse(switchView.isRefreshing)
        assertEquals(View.VISIBLE, content.visibility)
        // Showing content also hides the other view left from before the refresh, not only the
        // spinner.
        assertEquals(View.INVISIBLE, switchView.otherView!!.visibility)
        assertFalse(switchView.onInterceptTouchEvent(down))
    }
}
