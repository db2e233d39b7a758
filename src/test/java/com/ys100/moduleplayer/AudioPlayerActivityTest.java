/*
 * Drives AudioPlayerActivity under Robolectric against the shadowed MediaPlayer. setUp writes two
 * small files into a fresh temp directory and registers a duration for each path, and start()
 * builds the activity and drains the main looper so that callbacks posted by the player have run
 * before any assertion. The first test walks through play and pause, next and back across a
 * two-track list, and the open-in-another-app intent. The second gives a path that was never
 * registered and expects the failure toast. The third checks that durations format the same
 * whatever the default time zone is.
 */
package com.ys100.moduleplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

/** audio-player: AudioPlayerActivity over the PLDroidPlayer stand-in (the device's media player). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NullTextToastShadow.class)
public class AudioPlayerActivityTest {
    /**
     * Application context, used to place the temp directory and to build the launch intent.
     */
    private final Context context = ApplicationProvider.getApplicationContext();
    private File first, second;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new directory under the app's files dir, so paths stay distinct; the
        // shadow player looks up media info by path.
        File dir = Files.createTempDirectory(context.getFilesDir().toPath(), "music").toFile();
        // The name contains a space and non-ASCII characters, so both the player path and the
        // content URI are exercised with such a name.
        first = new File(dir, "晚风 live.mp3");
        second = new File(dir, "b.mp3");
        // The bytes are arbitrary: the shadow player takes its duration from the media info
        // registered below, not from the file's content.
        Files.write(first.toPath(), new byte[]{1, 2, 3});
        Files.write(second.toPath(), new byte[]{4, 5, 6});
        // the device's media player knows these files: 3:25 and 1:00 long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.getPath()), new ShadowMediaPlayer.MediaInfo(205000, 0));
        // MediaInfo takes a duration in ms and a preparation delay; 205000 ms is 3 min 25 s, shown
        // as "03:25", and 60000 ms is "01:00". A zero delay means preparation completes as soon as
        // the looper is idled.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * setup() runs create, start and resume, and idling the main looper then delivers the player's
     * posted callbacks, so the end time and seek bar maximum are filled in when this returns.
     */
    private ActivityController<AudioPlayerActivity> start(Intent intent) {
        ActivityController<AudioPlayerActivity> controller = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Generic findViewById infers TextView from the return type, which keeps the lookups in the
     * tests short.
     */
    private TextView text(AudioPlayerActivity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void playsPausesStepsThroughTheListAndOpensInAnotherApp() {
        // The "url" string-list extra added next supplies a playlist of two tracks, and playback
        // starts on the first one.
        Intent intent = AudioPlayerActivity.statrtActivity(context, first.getPath(), "歌单");
        intent.putStringArrayListExtra("url", new ArrayList<>(Arrays.asList(first.getPath(), second.getPath())));
        AudioPlayerActivity a = start(intent).get();

        assertEquals("歌单", text(a, R.id.common_title).getText().toString());
        assertEquals("03:25", text(a, R.id.player_tv_end).getText().toString());
        // The seek bar's maximum is the track's duration in ms (205000), not its length in
        // seconds.
        assertEquals(205000, ((SeekBar) a.findViewById(R.id.palyer_seekbar)).getMax());
        TextView play = text(a, R.id.paley_play);
        // The selected state of the play view marks "paused", so two clicks check the toggle in
        // both directions.
        play.performClick();
        assertTrue("paused", play.isSelected());
        play.performClick();
        assertFalse("playing again", play.isSelected());

        // Next loads the second track, and the idle lets its prepare callback update the end time
        // to "01:00". Next is then disabled because this is the last entry. Back returns to the
        // first entry, which disables back and enables next again.
        text(a, R.id.player_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("01:00", text(a, R.id.player_tv_end).getText().toString());
        assertFalse("last track", text(a, R.id.player_next).isEnabled());
        text(a, R.id.player_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("03:25", text(a, R.id.player_tv_end).getText().toString());
        assertFalse("first track", text(a, R.id.player_back).isEnabled());
        assertTrue("next again", text(a, R.id.player_next).isEnabled());

        // Opening in another app sends ACTION_VIEW with a content URI under the module's file
        // provider authority, typed "audio/mpeg" for the .mp3 file.
        a.findViewById(R.id.player_rl_openOther).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.ys100.moduleplayer.fileProvider", view.getData().getAuthority());
        assertEquals("audio/mpeg", view.getType());
    }

    @Test
    public void aSourceThePlayerCannotOpenIsReported() {
        // This file was never written or registered with the shadow player, so opening fails and
        // the activity shows its failure toast; the NullTextToastShadow in the config keeps toast
        // creation from throwing.
        start(AudioPlayerActivity.statrtActivity(context, new File(first.getParent(), "gone.mp3").getPath(), "x"));
        assertEquals("播放地址获取失败,请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timesAreMinutesAndSecondsInAnyTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // A zone with a half-hour offset catches formatting that applies the zone: 205000 ms
            // read as a clock time at UTC+5:30 would give 05:33:25, and its minutes would show as
            // 33 instead of 03.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            assertEquals("03:25", TimeUntils.longToData(205000));
        } finally {
            // The original default zone is restored so that other tests in the same JVM see it
            // unchanged.
            TimeZone.setDefault(zone);
        }
    }
}
