/*
 * Image engine for the picture selector that hands every load to Glide. createGlideEngine returns
 * a new instance on each call.
 */
package com.ys100.modulepage.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * The image loader handed to the picture selector: Glide.
 */
public class GlideEngineSelector implements ImageEngine {

    public static ImageEngine createGlideEngine() {
        return new GlideEngineSelector();
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // Glide ties the request to the lifecycle of context and replaces any earlier load still
        // pending on the same ImageView.
        Glide.with(context).load(url).into(imageView);
    }
}
