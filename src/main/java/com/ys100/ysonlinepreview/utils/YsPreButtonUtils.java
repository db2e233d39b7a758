package com.ys100.ysonlinepreview.utils;

import android.os.SystemClock;

/**
 * 防止按钮连续点击
 */
public class YsPreButtonUtils {
    private static final long INTERVAL = 500;
    private static long lastClickTime = -1;

    /**
     * True for a click within 500 ms of the last one let through; the first click always passes.
     */
    public static boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && time - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
