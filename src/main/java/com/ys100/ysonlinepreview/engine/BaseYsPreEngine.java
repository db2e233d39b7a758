/*
 * Abstract holder for two host-supplied callbacks, one that sends named JSON events to the H5 page
 * and one that starts video playback, each setter paired with a getter for the same listener.
 */
package com.ys100.ysonlinepreview.engine;

import com.ys100.ysonlinepreview.listener.YsPlayVideoListener;
import com.ys100.ysonlinepreview.listener.YsSendEventToHtml5Listener;

public abstract class BaseYsPreEngine {
    /**
     * 向 H5 发送事件接口
     *
     * @param listener 监听
     */
    public abstract void bindSendEventToHtml5(YsSendEventToHtml5Listener listener);

    public abstract YsSendEventToHtml5Listener getHtml5Listener();

    /**
     * 调起视频播放接口
     *
     * @param listener 监听
     */
    public abstract void playVideoListener(YsPlayVideoListener listener);

    public abstract YsPlayVideoListener getPlayVideoListener();
}
