package com.calvitec.mvvm.base.helper

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SingleClickListenerTest {

    @Test
    fun aSecondClickWithinTheIntervalIsDroppedForEveryListener() {
        val view = View(RuntimeEnvironment.getApplication())
        val clicks = mutableListOf<String>()
        val save = SingleClickListener { clicks.add("save") }
        val share = SingleClickListener { clicks.add("share") }
        val always = SingleClickListener(clickSpace = 0) { clicks.add("always") }
        OnSingleClickListener.lastClickTime = 0L

        save.onClick(view)
        save.onClick(view)
        // One timestamp for the whole process: another button right after is dropped too.
        share.onClick(view)
        // A listener with its own interval of 0 is never throttled.
        always.onClick(view)
        assertEquals(listOf("save", "always"), clicks)
    }
}
