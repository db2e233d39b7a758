/*
 * Caches the screen width in pixels, read once from the application context on the first call;
 * later calls ignore their context and return the same width.
 */
package com.ys100.modulelib.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenSizeUtils {
    private static ScreenSizeUtils instance;
    private final int screenWidth;

    private ScreenSizeUtils(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
    }

    public static synchronized ScreenSizeUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenSizeUtils(context.getApplicationContext());
        }
        return instance;
    }

    public int getScreenWidth() {
        return screenWidth;
    }
}
