/*
 * Holds the Context it was constructed with; ShareUtils methods accept it as their listener
 * argument.
 */
package com.ys100.modulepage.share;

import android.content.Context;

public class PlatformActionListenerSync {
    private Context context;
    public PlatformActionListenerSync(Context context) {
        this.context = context;
    }
}
