/*
 * Loads album thumbnails with Glide as square bitmaps of resize×resize pixels, centre-cropped to
 * fill the ImageView. asBitmap decodes animated images as a single still frame.
 */
package com.ys100.modulematisse.engine.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ys100.modulematisse.engine.ImageEngine;

/**
 * Glide 实现的图片加载引擎
 */
public class GlideEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context).asBitmap().load(uri).placeholder(placeholder).override(resize, resize).centerCrop().into(imageView);
    }

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, int resId) {
        Glide.with(context).asBitmap().load(resId).placeholder(placeholder).override(resize, resize).centerCrop().into(imageView);
    }
}
