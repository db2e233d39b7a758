package com.ys100.ysonlinepreview.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.ys100.ysonlinepreview.R;

public class GlideHelper {

    /**
     * Loads the image at url into the view; the listener hears of success or failure.
     */
    public static void loadRoundImageByListener(Context context, String url, ImageView imageView, RequestListener<Bitmap> listener, boolean skipMemoryCache) {
        request(context, url, listener, skipMemoryCache).into(imageView);
    }

    /**
     * Loads a frame of the video or audio at url as its thumbnail, img_video while loading and when none decodes.
     */
    public static void loadRoundVideoByListener(Context context, String url, ImageView imageView, RequestListener<Bitmap> listener, boolean skipMemoryCache) {
        request(context, url, listener, skipMemoryCache)
                .placeholder(R.mipmap.img_video)
                .error(R.mipmap.img_video)
                .into(imageView);
    }

    private static RequestBuilder<Bitmap> request(Context context, String url, RequestListener<Bitmap> listener, boolean skipMemoryCache) {
        return Glide.with(context)
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(skipMemoryCache)
                .fitCenter()
                .listener(listener);
    }
}
