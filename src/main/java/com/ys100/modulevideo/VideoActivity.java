/*
 * Plays one video full screen in a GSY player on the Exo engine, taking the path or URL and the
 * title from intent extras. onCreate sets up the immersion bar, and init then chooses local or
 * network playback by whether the path exists on disk, styles the controls and starts playback.
 * The lifecycle callbacks pass pause and resume to the player and release every video on destroy.
 * Orientation changes hide the system bars in landscape and restore the onCreate bar setup in
 * portrait.
 */
package com.ys100.modulevideo;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.OSUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class VideoActivity extends AppCompatActivity {


    //全屏播放
    private StandardGSYVideoPlayer videoPlayer;
    private ImmersionBar immersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.moduleav_activity_video);

        // Kept in a field because onResume and onConfigurationChanged reapply or change this same
        // bar configuration later.
        immersionBar = ImmersionBar.with(this);
        immersionBar.autoDarkModeEnable(true)
                .transparentStatusBar()
                .fitsSystemWindows(true)
                .statusBarColor(R.color.modulelib_content_bg).init();

        init();

    }

    private void init() {

        videoPlayer = findViewById(R.id.video_player);
        String video_url = getIntent().getStringExtra("video_url");
        //exo内核
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);

        // An existing file is played as local with caching off and the File passed along, while
        // any other string is treated as a network URL with cache-while-playing on.
        File file = new File(video_url);
        if (file.exists()){
            //播放本地文件
            videoPlayer.setUp(video_url, false,file, getIntent().getStringExtra("title"));
        }else {
            //播放网络文件
            videoPlayer.setUp(video_url, true,getIntent().getStringExtra("title"));
        }

        // The title view is null-checked before use, and single line with an end ellipsis keeps a
        // long title on one line.
        TextView titleTextView = videoPlayer.getTitleTextView();
        if (titleTextView != null) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setSingleLine();
            titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        }
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        videoPlayer.setIsTouchWiget(true);
        // The screen already plays full screen, so the toggle is hidden.
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
        // The back button goes through onBackPressed, so the player callback is cleared before the
        // activity finishes.
        videoPlayer.getBackButton().setOnClickListener(v -> {
            onBackPressed();
        });
        videoPlayer.startPlayLogic();

    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
        if (OSUtils.isEMUI3_x()) {
            immersionBar.init();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This releases every video held by the shared GSY manager, not only this view's video.
        GSYVideoManager.releaseAllVideos();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Landscape hides the bars and stops fitting system windows so the video fills the screen,
        // while portrait shows the bars again with the onCreate settings.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            immersionBar.fitsSystemWindows(false).hideBar(BarHide.FLAG_HIDE_BAR).init();//横屏代码
            Log.e("VideoActivity", "onConfigurationChanged: ----------------------->横屏");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            immersionBar.autoDarkModeEnable(true).hideBar(BarHide.FLAG_SHOW_BAR).transparentStatusBar().fitsSystemWindows(true)
                    .statusBarColor(R.color.modulelib_content_bg).init();
            Log.e("VideoActivity", "onConfigurationChanged: ------------------------>竖屏");
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {

        Log.i("VideoActivity", "onBackPressed: ------------>点击返回");
        // Detaching the callback before finish keeps further player events from reaching this
        // closing activity.
        videoPlayer.setVideoAllCallBack(null);
        finish();
        super.onBackPressed();
    }
}
