/*
 * Listener for the start, int progress and boolean completion of an offline transfer.
 */
package com.lorvavo.ysnotesdk.main.callback;

public interface OnReceiveOfflineDotListen {
    void onReceiveOfflineStart();

    void onReceiveOfflineProgress(int value);

    void onFinishedOfflineDownload(boolean isFinished);
}
