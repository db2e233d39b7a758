/*
 * Drives HostMvvmActivity under Robolectric to check three things it offers. A status LiveData
 * whose observer list is handed over before creation delivers only success values to the screen,
 * and it loses its observers when the activity is destroyed. callPermissions returns the
 * permissions the user declined. navigateForResultHelper delivers the code and data of an activity
 * started for a result. startLibInit runs before each test.
 */
package com.calvitec.mvvm.base

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import com.calvitec.HostMvvmActivity
import com.calvitec.mvvm.base.livedata.createStatusLiveData
import com.calvitec.mvvm.base.livedata.error
import com.calvitec.mvvm.base.livedata.getMessage
import com.calvitec.mvvm.base.livedata.getStatus
import com.calvitec.mvvm.base.livedata.running
import com.calvitec.mvvm.base.livedata.success
import com.calvitec.mvvm.base.livedata.wrapSuccessObserver
import com.calvitec.mvvm.utils.permission.callPermissions
import com.calvitec.startLibInit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MvvmActivityTest {

    @Before
    fun setUp() = startLibInit()

    @Test
    fun successValuesReachTheScreenWhileItLives() {
        val liveData = createStatusLiveData<String>()
        val seen = mutableListOf<String>()
        val controller = Robolectric.buildActivity(HostMvvmActivity::class.java)
        // The observer list is assigned while the activity is not yet created, so it is in place
        // when setup() drives creation. setup() also records initUi before initData in initOrder.
        // The hasObservers check at the end shows that registration and removal both happened.
        controller.get().liveData = listOf(liveData.wrapSuccessObserver { seen.add(it) })
        controller.setup()
        assertEquals(listOf("initUi", "initData"), controller.get().initOrder)

        liveData.running()
        liveData.success("/我的文档")
        // Flushing the main looper after each emission delivers anything posted before the next
        // state is set, so no success value is skipped.
        shadowOf(Looper.getMainLooper()).idle()
        liveData.error("网络异常")
        shadowOf(Looper.getMainLooper()).idle()
        // Running and error states carry no data to the success observer.
        assertEquals(listOf("/我的文档"), seen)
        // After error(), getStatus reports 3 and getMessage returns the error text.
        assertEquals(3, liveData.getStatus())
        assertEquals("网络异常", liveData.getMessage())

        controller.pause().stop().destroy()
        assertFalse(liveData.hasObservers())
    }

    @Test
    fun deniedPermissionsComeBackToTheCaller() {
        val app = RuntimeEnvironment.getApplication()
        // Granting storage beforehand leaves CALL_PHONE as the only permission the system is asked
        // about, as the assertion below checks.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(HostMvvmActivity::class.java).setup().get()
        var denied: List<String>? = null
        activity.callPermissions(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE)) {
            denied = it
        }
        // The system asks the user about the one not yet granted; the user declines.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CALL_PHONE), request.requestedPermissions.toList())
        // The result goes back with the request's own code and permission array and one denial for
        // the single permission asked, in the form the system would deliver it.
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)
        )
        // Only the declined permission reaches the callback; the one granted beforehand is not
        // reported.
        assertEquals(listOf(Manifest.permission.CALL_PHONE), denied)
    }

    @Test
    fun navigateForResultHandsBackCodeAndData() {
        val activity = Robolectric.buildActivity(HostMvvmActivity::class.java).setup().get()
        var result: Pair<Int, String?>? = null
        val target = Intent(Intent.ACTION_PICK).setType("image/*")
        // The callback turns the result into a pair of code and data string; a null data intent
        // would give a null string.
        activity.navigateForResultHelper.navigateForResult(target) { code, data -> result = code to data?.dataString }

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, started.intent.action)
        // receiveResult answers the recorded start with RESULT_OK and a content URI, which the
        // helper must pass through unchanged.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/1")))
        assertEquals(Activity.RESULT_OK to "content://media/1", result)
    }
}
