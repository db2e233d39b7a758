package com.ys100.modulepage.utils;

/**
 * Drops a second tap on the same view that comes too soon after the first.
 */
public class ButtonUtils {

    private static final long DIFF = 1000;
    private static long lastClickTime;
    private static int lastViewId = -1;

    public static boolean isFastDoubleClick(int viewId) {
        return isFastDoubleClick(viewId, DIFF);
    }

    public static synchronized boolean isFastDoubleClick(int viewId, long diff) {
        long time = System.currentTimeMillis();
        if (lastViewId == viewId && lastClickTime > 0 && time - lastClickTime < diff) {
            return true;
        }
        lastClickTime = time;
        lastViewId = viewId;
        return false;
    }
}
