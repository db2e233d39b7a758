// Stand-in for PictureSelector v2 (com.luck.picture.lib), which no registry here serves: the members the app calls.
package com.luck.picture.lib.config;

/** The kinds of media the selector can be opened for. */
public final class PictureMimeType {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    public static int ofVideo() {
        return TYPE_VIDEO;
    }

    /** The MIME type an intent asks for. */
    public static String intentType(int mimeType) {
        return mimeType == TYPE_VIDEO ? "video/*" : "image/*";
    }
}
