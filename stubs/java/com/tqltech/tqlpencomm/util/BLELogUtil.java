// Stand-in for the TQL smart-pen SDK (TQLPenComm): its log helper, over android.util.Log.
package com.tqltech.tqlpencomm.util;

import android.util.Log;

public class BLELogUtil {
    /** The SDK's own log file; this stand-in only logs to logcat. */
    public static boolean LOG_WRITE_TO_FILE = false;

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
