// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer-java), a video player library no registry here serves.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/** Keeps the players that have started playing, so all of them can be released at once. */
public class GSYVideoManager {
    private static final List<StandardGSYVideoPlayer> players = new ArrayList<>();

    public static void add(StandardGSYVideoPlayer player) {
        if (!players.contains(player)) players.add(player);
    }

    public static void releaseAllVideos() {
        for (StandardGSYVideoPlayer p : new ArrayList<>(players)) p.release();
        players.clear();
    }
}
