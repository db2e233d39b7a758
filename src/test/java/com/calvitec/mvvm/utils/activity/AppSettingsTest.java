/*
 * Calls goAppSettings from Java on a created host activity. The call returns true and starts the
 * application-details settings intent whose package URI names this app. It returns false once
 * Robolectric checks whether activities resolve and none does.
 */
package com.calvitec.mvvm.utils.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.calvitec.HostMvvmActivity;
import com.calvitec.TestHostKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** goAppSettings as the settings screen (Java) calls it, through the ActivityExtKt facade. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // Java reaches the Kotlin top-level startLibInit through its TestHostKt file class.
        TestHostKt.startLibInit();
        activity = Robolectric.buildActivity(HostMvvmActivity.class).setup().get();
    }

    @Test
    public void opensThisAppsDetailsScreen() {
        assertTrue(ActivityExtKt.goAppSettings(activity));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The package scheme with the app's package name tells the details screen which app to
        // show.
        assertEquals(Uri.parse("package:com.ys100.yunkongjian"), intent.getData());
    }

    @Test
    public void reportsFalseWhenNoScreenResolves() {
        // With activity checking on, Robolectric refuses to start an intent that no registered
        // activity resolves; the test registers no settings screen, so goAppSettings must report
        // false.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(ActivityExtKt.goAppSettings(activity));
    }
}
