// Stand-in for PLDroidPlayer (Qiniu, com.pili.pldroid.player), a vendor player core no registry here serves.
// It plays through the platform's android.media.MediaPlayer and reports in PLDroidPlayer's terms: error -2 when
// the source can't be opened, -3 on I/O errors; positions and durations in ms.
package com.pili.pldroid.player;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

public class PLMediaPlayer {
    public static final int ERROR_CODE_OPEN_FAILED = -2;
    public static final int ERROR_CODE_IO_ERROR = -3;

    private final MediaPlayer player = new MediaPlayer();
    private AVOptions options = new AVOptions();
    private PLOnPreparedListener onPrepared;
    private PLOnCompletionListener onCompletion;
    private PLOnErrorListener onError;
    private PLOnInfoListener onInfo;
    private PLOnBufferingUpdateListener onBuffering;
    private boolean prepared;

    public PLMediaPlayer(Context context) {
        player.setOnPreparedListener(mp -> {
            prepared = true;
            // Only start-position is read from the options here; timeout, mediacodec and
            // accurate-seek change nothing in this stub, whereas PLDroidPlayer applies them.
            int start = options.getInteger("start-position", 0);
            if (start > 0) mp.seekTo(start);
            if (onPrepared != null) onPrepared.onPrepared(0);
        });
        player.setOnCompletionListener(mp -> {
            if (onCompletion != null) onCompletion.onCompletion();
        });
        player.setOnErrorListener((mp, what, extra) -> onError != null
                && onError.onError(extra == MediaPlayer.MEDIA_ERROR_IO ? ERROR_CODE_IO_ERROR : ERROR_CODE_OPEN_FAILED));
        player.setOnInfoListener((mp, what, extra) -> {
            if (onInfo != null) onInfo.onInfo(what, extra);
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (onBuffering != null) onBuffering.onBufferingUpdate(percent);
        });
    }

    public void setAVOptions(AVOptions options) {
        if (options != null) this.options = options;
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setOnPreparedListener(PLOnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(PLOnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnErrorListener(PLOnErrorListener l) {
        onError = l;
    }

    public void setOnInfoListener(PLOnInfoListener l) {
        onInfo = l;
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener l) {
        onBuffering = l;
    }

    public void setWakeMode(Context context, int mode) {
        player.setWakeMode(context, mode);
    }

    /** Replaces the current source; the player then needs prepareAsync again. */
    public void setDataSource(String path) throws IOException {
        prepared = false;
        player.reset();
        try {
            player.setDataSource(path);
        } catch (IllegalArgumentException | IllegalStateException | SecurityException e) {
            throw new IOException(e);
        }
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        if (prepared) player.start();
    }

    public void pause() {
        if (prepared) player.pause();
    }

    public void stop() {
        if (prepared) player.stop();
        prepared = false;
    }

    public void release() {
        prepared = false;
        player.release();
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public void seekTo(long ms) {
        if (prepared) player.seekTo((int) ms);
    }
}
