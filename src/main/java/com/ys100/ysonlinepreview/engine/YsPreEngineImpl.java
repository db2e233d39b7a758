/*
 * Stores the host's H5 event listener and play listener in plain fields. Binding again replaces
 * the previous listener, and each getter returns null until something is bound.
 */
package com.ys100.ysonlinepreview.engine;

import com.ys100.ysonlinepreview.listener.YsPlayVideoListener;
import com.ys100.ysonlinepreview.listener.YsSendEventToHtml5Listener;

/**
 * Keeps the last callbacks the host bound.
 */
class YsPreEngineImpl extends BaseYsPreEngine {
    private YsSendEventToHtml5Listener html5Listener;
    private YsPlayVideoListener playVideoListener;

    @Override
    public void bindSendEventToHtml5(YsSendEventToHtml5Listener listener) {
        // Passing null clears the binding.
        html5Listener = listener;
    }

    @Override
    public YsSendEventToHtml5Listener getHtml5Listener() {
        return html5Listener;
    }

    @Override
    public void playVideoListener(YsPlayVideoListener listener) {
        playVideoListener = listener;
    }

    @Override
    public YsPlayVideoListener getPlayVideoListener() {
        return playVideoListener;
    }
}
