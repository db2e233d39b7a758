/*
 * Single-method callback reporting one boolean outcome to its listener.
 */
package com.lorvavo.ysnotesdk.main.callback;

public interface OnComplete {
    void onComplete(boolean complete);
}
