// Stand-in for Umeng analytics (vendor service, not served here): configuration kept locally, nothing sent.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's UMConfigure (com.umeng.umsdk:common, an analytics vendor service): records the
 * configuration locally and sends nothing.
 */
public class UMConfigure {
    private static boolean logEnabled;
    private static String appKey;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String key, String channel, int deviceType, String pushSecret) {
        appKey = key;
        if (logEnabled) Log.i("UMConfigure", "init " + key + " channel " + channel + " deviceType " + deviceType);
    }

    public static boolean isInit() {
        return appKey != null;
    }
}
