/*
 * Starts asynchronous Glide loads of a URL into an ImageView, tied to the given context's
 * lifecycle, showing a placeholder while loading and an error drawable on failure.
 */
package com.ys100.modulelib.utils;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.ys100.modulelib.R;

public class GlideImageHelper {
    public static void loadImageUrl(
            Context context,
            ImageView iv,
            String url,
            @DrawableRes int default_image_Id,
            @DrawableRes int error_image_id) {
        Glide.with(context)
                .load(url)
                .placeholder(default_image_Id)
                .error(error_image_id)
                .into(iv);
    }

    /**
     * Uses the same default drawable both while loading and when the load fails.
     */
    public static void loadDefaultImageUrl(Context context, ImageView iv, String url) {
        Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.me_img_default)
                .error(R.mipmap.me_img_default)
                .into(iv);
    }

}
