/*
 * Single-method callback that hands its listener one boolean result.
 */
package com.lorvavo.ysnotesdk.main.callback;

public interface OnPermissionListener {
    void onListener(boolean isOk);
}
