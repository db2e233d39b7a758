// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer-java), a video player library no registry here serves.
package com.shuyu.gsyvideoplayer.player;

/** Chooses the playback core (a manager class) that players use from then on. */
public class PlayerFactory {
    private static Class<?> playManager;

    public static void setPlayManager(Class<?> manager) {
        playManager = manager;
    }

    public static Class<?> getPlayManager() {
        return playManager;
    }
}
