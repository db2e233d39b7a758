// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer-java), a video player library no registry here serves.
// A plain player view: the platform's VideoView with a title, a back button and a fullscreen button over it.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.io.File;

public class StandardGSYVideoPlayer extends FrameLayout {
    private final VideoView videoView;
    private final TextView titleView;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private String url;
    private boolean touchWidget;
    private VideoAllCallBack callBack;
    private int pausedAt = -1;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Plays only through this VideoView. The class given to PlayerFactory.setPlayManager is
        // never used, while GSYVideoPlayer builds its playback core from it.
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        LinearLayout top = new LinearLayout(context);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_media_previous);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        top.addView(backButton);
        top.addView(titleView);
        addView(top, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    /** A local file to play (cachePath names it); true if the player took the url. */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        // cacheWithPlay is ignored and nothing is cached. Here cachePath is played when it is an
        // existing file, whereas GSYVideoPlayer treats it as the folder for its play-while-caching
        // store.
        return setUp(cachePath != null && cachePath.isFile() ? cachePath.getPath() : url, cacheWithPlay, title);
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        if (url == null || url.isEmpty()) return false;
        this.url = url;
        titleView.setText(title);
        return true;
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public void setIsTouchWiget(boolean touch) {
        touchWidget = touch;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    public void startPlayLogic() {
        if (url == null) return;
        GSYVideoManager.add(this);
        videoView.setVideoPath(url);
        videoView.start();
    }

    public void onVideoPause() {
        if (videoView.isPlaying()) {
            pausedAt = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    public void onVideoResume() {
        if (pausedAt >= 0) {
            videoView.seekTo(pausedAt);
            videoView.start();
            pausedAt = -1;
        }
    }

    public void release() {
        videoView.stopPlayback();
        pausedAt = -1;
    }
}
