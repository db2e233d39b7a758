package com.ys100.ysonlinepreview.listener;

import android.content.Context;

public interface YsPlayVideoListener {

    /**
     * Implemented by the host app to play the named video at the given path.
     */
    void onPlayVideo(Context context, String videoName, String path);
}
