/*
 * Converts dp and sp to pixels with the system display metrics, adding 0.5 before truncating to
 * round; for example, 10dp at density 2.625 gives 26.75, so 26.
 */
package com.ys100.modulelib.utils;

import android.content.res.Resources;

/**
 * 尺寸换算
 */
public class SizeUtils {

    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float spValue) {
        return (int) (spValue * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
