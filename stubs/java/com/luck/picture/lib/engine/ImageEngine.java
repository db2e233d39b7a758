// Stand-in for PictureSelector v2 (com.luck.picture.lib), which no registry here serves: the members the app calls.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

/** Loads a picture into a view for the selector. */
public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
