/*
 * Builds an Intent for the activity class registered under "VideoActivity" in ClsUtil's class map,
 * adds the video URL and title as extras, and hands it to ActManager to start.
 */
package com.ys100.modulepage.factory;

import android.content.Context;
import android.content.Intent;

import com.ys100.modulelib.utils.ActManager;
import com.ys100.modulelib.utils.ClsUtil;

public class IntentFactory {
    public static void intentVideoActivity(Context mContext, String videoUrl, String title) {
        Intent videoIntent = new Intent(mContext, ClsUtil.getInstance().getClsMap().get("VideoActivity"));
        videoIntent.putExtra("video_url", videoUrl);
        videoIntent.putExtra("title", title);

        ActManager.instance().forwardActivity(mContext, videoIntent);
    }
}
