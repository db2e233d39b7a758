/*
 * Plays a list of audio URLs passed in the launching Intent through a PLMediaPlayer, with a
 * spinning cover, elapsed and total time, and a seek bar. onCreate reads the extras, builds the
 * player options, requests audio focus, then creates the player and prepares the current URL
 * asynchronously. onPrepared starts playback, sizes the seek bar and begins a one-second Handler
 * loop that refreshes the time text and progress. Previous and next move an index through the list
 * and call initMedia again, and a phone-state listener pauses playback during calls and resumes it
 * afterwards if the call caused the pause. Completion, an open failure and onDestroy release the
 * player and stop the refresh loop; onDestroy also unregisters the call listener and gives up
 * audio focus.
 */
package com.ys100.moduleplayer;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.ys100.modulelib.view.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @description: 音乐播放界面
 */
public class AudioPlayerActivity extends AppCompatActivity implements View.OnClickListener, PLOnPreparedListener, PLOnCompletionListener, PLOnErrorListener, PLOnInfoListener, PLOnBufferingUpdateListener {
    private static final String TAG = "AudioPlayerActivity";
    /**
     * Interval in milliseconds between progress refreshes, so the runnable below runs about once
     * per second.
     */
    private static final long DELAY = 1000;//延迟

    View statusView;//显示状态栏
    TextView commonTitle;//标题
    ImageView commonTitleBack;//返回
    ImageView playerPan;//封面
    TextView playerTvStart;//起始时间
    TextView playerTvEnd;//结束时间
    SeekBar playerSeekbar;//播放进度
    TextView playerPlay;//播放暂停
    TextView playerBack;//上一首
    TextView playerNext;//下一首
    RelativeLayout playerRlShare;//分享
    RelativeLayout playerRlOpenOther;//在其他应用打开
    RelativeLayout playerRlDelete;//删除记录

    private String title;
    private String url;
    private List<String> urls;
    private boolean playerIsStop = false;//是否停止播放
    /**
     * nowUrl is a zero-based index into urls and totalUrls is its size, so three entries give
     * indices 0 to 2.
     */
    private int nowUrl = 0, totalUrls = 0;//当前播放集数,总集数

    private Animation animation;//唱片旋转动画

    //Handler，使计时器在进度条可以更新
    private Handler handler = new Handler();
    /**
     * Re-posts itself after DELAY, so it keeps running until removeCallbacks is called; it reads
     * mMediaPlayer, and every path that calls release() also removes this callback.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The position is in milliseconds and TimeUntils formats it as mm:ss.
            playerTvStart.setText(TimeUntils.longToData(mMediaPlayer.getCurrentPosition()));//更新时间文字
            // Progress and the max set in onPrepared are both milliseconds, so the bar position
            // matches playback time.
            playerSeekbar.setProgress((int) mMediaPlayer.getCurrentPosition());//更新进度条
            handler.postDelayed(runnable, DELAY);
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.i(TAG, "onStopTrackingTouch: ============>" + TimeUntils.longToData(seekBar.getProgress()));
            // URLs starting with "http", which includes "https", are treated as streams; no seek
            // happens and the next refresh moves the bar back to the real position.
            if (url.startsWith("http")) {  //网络播放不支持快进
                ToastUtils.show(AudioPlayerActivity.this, "当前播放网络音频，不支持滑动快进");
            } else if (mMediaPlayer != null) {
                // The progress value is already in milliseconds, so it is passed to seekTo
                // unchanged.
                mMediaPlayer.seekTo(seekBar.getProgress());
            }
        }
    };

    /**
     * Null before initMedia and after release(); initMedia builds a new instance when it finds
     * null.
     */
    private PLMediaPlayer mMediaPlayer;
    /**
     * Built in onCreate before initMedia, and set on each new player that initMedia creates.
     */
    private AVOptions avOptions;

    private TelephonyManager telephonyManager;//电话监听器
    private PhoneStateListener phoneStateListener;
    /**
     * Set only when a call pauses a player that is playing, so the idle state resumes playback
     * that a call interrupted and not a pause made by the user.
     */
    private boolean pausedByCall = false;//是否因来电暂停

    /**
     * Returns the Intent without starting it; the single URL goes into a list under "url" so
     * initData can read one key for both single and multiple entries.
     */
    public static Intent statrtActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, AudioPlayerActivity.class);
        List<String> urls = new ArrayList<>();
        urls.add(url);
        Bundle data = new Bundle();
        // The raw cast holds because urls is created as an ArrayList just above.
        data.putStringArrayList("url", (ArrayList) urls);
        data.putString("title", title);
        intent.putExtras(data);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);

        ImmersionBar.with(this)
                .statusBarColor(R.color.modulelib_text_color_white)
                .fitsSystemWindows(true)
                .init();

        // initView must run first because initData writes the title and enables buttons on views
        // that initView looks up.
        initView();
        initData();
        // The options must exist before initMedia, which applies them to the new player.
        avOptions = new AVOptions();
        // the unit of timeout is ms
        avOptions.setInteger("timeout", 10 * 1000);
        int codec = 2;
        avOptions.setInteger("mediacodec", codec);
        avOptions.setInteger("start-position", 0);
        // 0 -> fast seek mode
        avOptions.setInteger("accurate-seek", 0);


        //请求音频焦点
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The null listener means this activity is not told when focus is lost; onDestroy abandons
        // focus with the same null.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        initMedia();

        // Registered after the player exists, and the callbacks check for a null player anyway.
        startTelephonyListener();
    }

    private void initData() {
        Bundle data = getIntent().getExtras();
        // Without extras this returns early and leaves title, urls and url unset.
        if (data == null) return;
        urls = data.getStringArrayList("url");
        title = data.getString("title");

        commonTitle.setText(title);

        // Playback always starts from the first entry.
        url = urls.get(0);

        totalUrls = urls.size();
        nowUrl = 0;
        //多集时，启用上一首下一首
        if (totalUrls > 1) {
            playerNext.setEnabled(true);
            playerBack.setEnabled(true);
        }
    }

    private void initView() {
        commonTitle = findViewById(R.id.common_title);
        commonTitleBack = findViewById(R.id.common_title_back);

        playerPan = findViewById(R.id.player_pan);
        playerTvStart = findViewById(R.id.player_tv_start);
        playerTvEnd = findViewById(R.id.player_tv_end);

        playerPlay = findViewById(R.id.paley_play);
        playerBack = findViewById(R.id.player_back);
        playerNext = findViewById(R.id.player_next);
        playerSeekbar = findViewById(R.id.palyer_seekbar);

        playerRlShare = findViewById(R.id.player_rl_share);
        playerRlOpenOther = findViewById(R.id.player_rl_openOther);
        playerRlDelete = findViewById(R.id.player_rl_delete);

        commonTitleBack.setOnClickListener(this);
        playerBack.setOnClickListener(this);
        // Selected means paused throughout this class: pausing sets it true and playing sets it
        // false.
        playerPlay.setSelected(false);
        playerPlay.setOnClickListener(this);
        playerNext.setOnClickListener(this);
        playerRlShare.setOnClickListener(this);
        playerRlDelete.setOnClickListener(this);
        playerRlOpenOther.setOnClickListener(this);
        playerSeekbar.setOnSeekBarChangeListener(seekBarChangeListener);

        animation = AnimationUtils.loadAnimation(AudioPlayerActivity.this, R.anim.img_animation);
        LinearInterpolator interpolator = new LinearInterpolator();
        animation.setInterpolator(interpolator);
        // The cover starts spinning at once, before the player has finished preparing.
        playerPan.startAnimation(animation);
    }

    /**
     * 初始化音乐播放器
     */
    private void initMedia() {
        // The player and its listeners are created only when none exists; previous and next reuse
        // the same instance and only set a new data source.
        if (mMediaPlayer == null) {
            mMediaPlayer = new PLMediaPlayer(getApplicationContext());
            mMediaPlayer.setAVOptions(avOptions);

            mMediaPlayer.setLooping(false);

            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            // A partial wake lock keeps the CPU running while audio plays with the screen off.
            mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        }

        try {
            //设置播放地址
            Log.e(TAG, "initMedia: ===================>url:" + url);
            mMediaPlayer.setDataSource(url);
            //异步方式进行准备
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            // Only IOException is caught here; failures reported after this call come through
            // onError.
            Log.e(TAG, "initMedia: ------------------->播放地址获取失败：" + e.getMessage());
            ToastUtils.show(AudioPlayerActivity.this, "播放地址获取失败,请稍后重试");
        }

    }

    /**
     * 开启电话状态监听
     */
    private void startTelephonyListener() {
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Without a TelephonyManager no call handling is set up and playback goes on unaffected.
        if (telephonyManager == null) {
            Log.e(TAG, "startTelephonyListener: ===========>初始化TelephonyManager失败！！！");
            return;
        }
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        Log.d(TAG, "onCallStateChanged: ============>通话状态空闲");
                        // Resumes only a pause this listener made, then clears the flag on every
                        // idle event.
                        if (mMediaPlayer != null && pausedByCall) {
                            mMediaPlayer.start();//继续播放
                        }
                        pausedByCall = false;
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        Log.d(TAG, "onCallStateChanged:=================>电话呼入/呼出中");
                        // Ringing and off-hook are handled the same way: pause only if something
                        // is playing.
                        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                            pausedByCall = true;
                            mMediaPlayer.pause();//暂停播放
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        Log.d(TAG, "onCallStateChanged: =============>正在通话中");
                        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                            pausedByCall = true;
                            mMediaPlayer.pause();//暂停播放
                        }
                        break;
                }
            }
        };
        try {
            // Registration failure is only logged; playback continues without pausing for calls.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            Log.e(TAG, "startTelephonyListener: ---------------------------->电话监听失败:" + e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == commonTitleBack.getId()) {//返回
            finish();
        } else if (view.getId() == playerBack.getId()) {//上一首
            // Both the enabled flag and the index bound are checked before moving back.
            if (playerBack.isEnabled() && nowUrl > 0) {
                // Pre-decrement picks the earlier entry before reading it, e.g. nowUrl 2 becomes 1
                // and urls.get(1) is loaded.
                url = urls.get(--nowUrl);
                initMedia();
                playerNext.setEnabled(true);
                if (nowUrl == 0) {
                    playerBack.setEnabled(false);
                }
            }
        } else if (view.getId() == playerPlay.getId()) {//暂停播放
            if (mMediaPlayer == null) {
                initMedia();
            }
            // Toggles on the player's own playing state, not on playerIsStop.
            if (mMediaPlayer.isPlaying()) {
                playerIsStop = true;
                playerPlay.setSelected(true);
                mMediaPlayer.pause();
                playerPan.clearAnimation();//清除动画
                handler.removeCallbacks(runnable);//这里只是单纯的停止handler的postDelayed计时器，并没有清空播放器
            } else {
                mMediaPlayer.start();
                playerPlay.setSelected(false);
                playerIsStop = false;
                if (animation != null) {
                    playerPan.startAnimation(animation);//还原动画
                }
                // Restarts the refresh loop that the pause branch removed.
                handler.postDelayed(runnable, DELAY);
            }
        } else if (view.getId() == playerNext.getId()) {//下一首
            // With totalUrls 3 and nowUrl 1, the index becomes 2, which equals totalUrls - 1, so
            // next is then disabled.
            if (playerNext.isEnabled() && nowUrl < totalUrls - 1) {
                url = urls.get(++nowUrl);
                initMedia();
                playerBack.setEnabled(true);
                if (nowUrl == totalUrls - 1) {
                    playerNext.setEnabled(false);
                }
            }
        } else if (view.getId() == playerRlOpenOther.getId()) {//在其他应用打开
            // Hands the current entry's url to FileType, whether it is a network address or a
            // local path.
            FileType.openFileByPath(this, url);
        } else if (view.getId() == playerRlShare.getId()) {//分享
            ToastUtils.show(AudioPlayerActivity.this, "此功能正在开发");
        } else if (view.getId() == playerRlDelete.getId()) {//删除
            ToastUtils.show(AudioPlayerActivity.this, "此功能正在开发");
        }
    }

    @Override
    public void onPrepared(int preparedId) {
        // Called once the asynchronous preparation started in initMedia has finished.
        Log.i(TAG, "onPrepared: ==================>" + preparedId + ":::" + mMediaPlayer.getDuration());
        //开始播放
        mMediaPlayer.start();
        playerIsStop = true;
        long duration = mMediaPlayer.getDuration();//获取文件时长，单位毫秒
        // The seek bar max is the duration in milliseconds, so progress values map directly to
        // seek positions.
        playerSeekbar.setMax((int) duration);//设置进度条的总长度
        playerTvEnd.setText(TimeUntils.longToData(duration));
        // Starts the one-second loop that keeps the elapsed time and bar in step.
        handler.postDelayed(runnable, DELAY);//开启handler计时器
    }

    @Override
    public void onCompletion() {
        // Only the time text resets; the seek bar keeps its last position and playback does not
        // advance to the next entry.
        playerTvStart.setText("00:00");
        handler.removeCallbacks(runnable);//清空handler计时器
        // After this the player is null, so pressing play builds a new one through initMedia for
        // the same url.
        release();//销毁播放器
    }

    @Override
    public boolean onError(int errorCode) {
        // Code -3 is the only case that returns false and leaves the player and UI as they are;
        // every other code returns true.
        Log.e(TAG, "Error happened, errorCode = " + errorCode);
        switch (errorCode) {
            case -3://IO错误
                Log.e(TAG, "onError: ============>IO Error !");
                return false;
            case -2://打开播放器失败
                Log.e(TAG, "onError: =====================>failed to open player !");
                // After releasing, the button shows the paused state and the cover stops, matching
                // a user pause.
                release();
                playerIsStop = true;
                playerPlay.setSelected(true);
                playerPan.clearAnimation();//清除动画
                handler.removeCallbacks(runnable);//这里只是单纯的停止handler的postDelayed计时器，并没有清空播放器
                ToastUtils.show(AudioPlayerActivity.this, "播放该文件失败，请在其他应用中打开");
                break;
            case -4://快进失败
                Log.e(TAG, "onError: =======================>failed to seek !");
                break;
            default:
                Log.e(TAG, "onError: =========================>unknown error !");
                break;
        }
        return true;
    }

    @Override
    public void onInfo(int what, int extra) {

    }

    @Override
    public void onBufferingUpdate(int percent) {
        // Buffering progress is only logged and does not affect the seek bar.
        Log.d(TAG, "onBufferingUpdate: --------->缓存进度为：" + percent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The call listener is removed before the player is released, so no call event can reach a
        // player being torn down.
        stopTelephonyListener();
        release();

        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Passing null matches the null listener given to requestAudioFocus in onCreate.
        am.abandonAudioFocus(null);
        handler.removeCallbacks(runnable);
    }

    /**
     * 销毁播放器
     */
    private void release() {
        // Nulling the field after release lets a second call do nothing and lets initMedia create
        // a fresh player.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 停止电话状态监听
     */
    private void stopTelephonyListener() {
        // The fields are cleared after unregistering, so a repeated call does nothing.
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            telephonyManager = null;
            phoneStateListener = null;
        }
    }
}
