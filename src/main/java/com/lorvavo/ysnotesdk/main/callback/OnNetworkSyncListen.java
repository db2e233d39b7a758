/*
 * Listener with two no-argument hooks, one for notebook updates and one for note list updates.
 */
package com.lorvavo.ysnotesdk.main.callback;

public interface OnNetworkSyncListen {

    void onNoteBookUpdate();

    void onNoteListUpdate();
}
