/*
 * Converts dp to pixels using the screen density and rounds to the nearest pixel, so 10 dp at
 * density 2.75 gives 27.5 + 0.5, truncated to 28.
 */
package com.lorvavo.ysnotesdk.main.ui.widget.view;

import android.content.Context;

public class ViewUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
