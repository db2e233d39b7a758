/*
 * Converts dp to px, rounding by adding 0.5 before truncating: 10 dp at density 2.75 gives 28 px.
 */
package me.renranex.filepicker.utils;

import android.content.Context;

public class ScreenUtils {

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
