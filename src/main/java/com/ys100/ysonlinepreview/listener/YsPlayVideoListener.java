package com.ys100.ysonlinepreview.listener;

import android.content.Context;

public interface YsPlayVideoListener {

    /**
     * Implemented by the host app to play the video or audio at path, titled videoName.
     */
    void onPlayVideo(Context context, String path, String videoName);
}
