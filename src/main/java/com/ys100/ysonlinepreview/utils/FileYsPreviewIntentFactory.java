/*
 * Supplies the preview screen's loading spinner and fade-in animation and routes media playback to
 * the host. No state is kept here. Playback depends only on whether YsPreEngine currently has a
 * play listener bound.
 */
package com.ys100.ysonlinepreview.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.ys100.ysonlinepreview.engine.YsPreEngine;
import com.ys100.ysonlinepreview.listener.YsPlayVideoListener;

public class FileYsPreviewIntentFactory {

    /**
     * 加载中的旋转动画
     */
    public static Animation animation(Context context) {
        // Pivots at half the view's own width and height, so the view spins about its centre.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        // Repeats until stopAnimation clears it from the view.
        rotate.setRepeatCount(Animation.INFINITE);
        // A linear interpolator keeps the speed constant, so each turn joins the next without
        // slowing.
        rotate.setInterpolator(new LinearInterpolator());
        return rotate;
    }

    public static void startAnimation(Animation animation, View view) {
        view.startAnimation(animation);
    }

    public static void stopAnimation(View view) {
        view.clearAnimation();
    }

    /**
     * 淡入
     */
    public static Animation alphaAnimation() {
        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        alpha.setDuration(300);
        return alpha;
    }

    /**
     * 播放视频或音频：交给宿主绑定的播放监听
     */
    public static void startAudio(String url, String name, Context context) {
        YsPlayVideoListener listener = YsPreEngine.getInstance().getPlayVideoListener();
        // With no listener bound, playback silently does nothing.
        if (listener != null) {
            // The listener takes context first, unlike this method's own argument order.
            listener.onPlayVideo(context, url, name);
        }
    }
}
