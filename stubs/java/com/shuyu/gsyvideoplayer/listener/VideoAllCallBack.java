// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer-java), a video player library no registry here serves.
package com.shuyu.gsyvideoplayer.listener;

/** Told of a player's playback events (the app only clears it). */
public interface VideoAllCallBack {
}
