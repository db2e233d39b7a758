/*
 * Forwards debug, info and error messages to android.util.Log, where String.valueOf turns a null
 * message into the text "null" instead of passing null on.
 */
package com.lorvavo.ysnotesdk.logs;

import android.util.Log;

/**
 * The SDK's log: a thin wrapper over android.util.Log.
 */
public class SmartPenLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
