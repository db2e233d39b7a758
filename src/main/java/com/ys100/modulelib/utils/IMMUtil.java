/*
 * Hides the soft keyboard attached to the window of the given view, doing nothing when no view is
 * passed.
 */
package com.ys100.modulelib.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class IMMUtil {
    public static void hideInput(Context context, View currentFocusView) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (currentFocusView != null) {
            // Flags of 0 request no conditional hide behaviour.
            inputMethodManager.hideSoftInputFromWindow(
                    currentFocusView.getWindowToken(), 0);
        }
    }
}
