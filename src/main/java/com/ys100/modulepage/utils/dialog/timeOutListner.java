/*
 * A single-method callback taking a message string, forwarded by UpDataVersionDialog to its parent
 * constructor.
 */
package com.ys100.modulepage.utils.dialog;

public interface timeOutListner {
    void onTimeOut(String msg);
}
