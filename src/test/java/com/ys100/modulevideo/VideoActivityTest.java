/*
 * Launches VideoActivity with "video_url" and "title" extras and checks that the value reaches the
 * VideoView inside the GSY player, both for a local file path and for an http URL. It also checks
 * that the title is shown and that the back button finishes the activity. A second test launches
 * X5VideoActivity and checks that its "url" extra is loaded into the web view. play() idles the
 * main looper after setup so that posted work is done before assertions.
 */
package com.ys100.modulevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.VideoView;

import androidx.test.core.app.ApplicationProvider;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** video-player and x5-video. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * The VideoView that receives the path is the player's first child, so this lookup depends on
     * that child order.
     */
    private VideoView videoOf(VideoActivity a) {
        StandardGSYVideoPlayer player = a.findViewById(R.id.video_player);
        return (VideoView) player.getChildAt(0);
    }

    private VideoActivity play(String url) {
        Intent intent = new Intent(context, VideoActivity.class).putExtra("video_url", url).putExtra("title", "会议录像");
        VideoActivity a = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void playsALocalFileOrStreamsAUrlAndBackCloses() throws Exception {
        File file = new File(context.getFilesDir(), "clip.mp4");
        // Four arbitrary bytes are enough, because the shadow VideoView records only the path it
        // is given.
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        VideoActivity local = play(file.getPath());
        assertEquals(file.getPath(), shadowOf(videoOf(local)).getVideoPath());
        StandardGSYVideoPlayer player = local.findViewById(R.id.video_player);
        assertEquals("会议录像", player.getTitleTextView().getText().toString());
        player.getBackButton().performClick();
        assertTrue(local.isFinishing());

        // The URL is never fetched; the shadow only records it, so the same check works for a
        // stream as for a file.
        String url = "http://127.0.0.1:9/file/clip.mp4";
        assertEquals(url, shadowOf(videoOf(play(url))).getVideoPath());
    }

    @Test
    public void x5VideoLoadsTheUrlInTheWebView() {
        Intent intent = new Intent(context, X5VideoActivity.class).putExtra("url", "http://127.0.0.1:9/play/1");
        X5VideoActivity a = Robolectric.buildActivity(X5VideoActivity.class, intent).setup().get();
        X5WebView web = a.findViewById(R.id.x5_video);
        // without the X5 core on this host the web view runs on the system WebView
        assertEquals("http://127.0.0.1:9/play/1", shadowOf((WebView) web.getView()).getLastLoadedUrl());
    }
}
