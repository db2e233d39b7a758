package com.ys100.modulematisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * 图片加载引擎
 */
public interface ImageEngine {

    /**
     * 加载缩略图（resize 为边长像素）
     */
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    /**
     * 以图片资源作缩略图
     */
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, int resId);
}
