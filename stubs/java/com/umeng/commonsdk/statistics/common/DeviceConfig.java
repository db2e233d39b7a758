// Stand-in for Umeng analytics (vendor service, not served here): device ids.
package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for Umeng's DeviceConfig (analytics vendor service): the device's ANDROID_ID as general
 * device id; the MAC address apps can no longer read (02:00:00:00:00:00, as Android reports it).
 */
public class DeviceConfig {
    public static String getDeviceIdForGeneral(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMac(Context context) {
        return "02:00:00:00:00:00";
    }
}
