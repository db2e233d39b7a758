/*
 * Single-method callback passing a boolean that says whether the page turn goes forward.
 */
package com.lorvavo.ysnotesdk.main.callback;

public interface OnPageTurningListen {
    void onPageTurningListen(boolean isNext);
}
