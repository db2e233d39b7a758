/*
 * Single-method callback that passes its listener an int type code.
 */
package com.lorvavo.ysnotesdk.main.callback;

public interface OnReceiveDotStatusListen {
    void onStartReceiveDot(int type);//开始同步点阵
}
