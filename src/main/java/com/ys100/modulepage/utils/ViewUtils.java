/*
 * Recursively sets the enabled state of a view and of every descendant.
 */
package com.ys100.modulepage.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    /** Enables or disables a view and everything inside it. */
    public static void setAllViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The walk is depth-first, with each parent set before its children, so nested
                // groups at any depth end in the same state.
                setAllViewEnabled(group.getChildAt(i), enabled);
            }
        }
    }
}
