/*
 * Callback that hands back one boolean telling whether a permission is granted.
 */
package com.ys100.modulelib.interfaces;

public interface OnPermissionListener {

    void onListener(boolean permission);
}
