// Stand-in for PictureSelector v2 (com.luck.picture.lib), which no registry here serves: the members the app calls.
package com.luck.picture.lib;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

/** Entry point: PictureSelector.create(activity).openCamera(..)/openGallery(..) gives the options to fill. */
public final class PictureSelector {

    private final FragmentActivity activity;

    private PictureSelector(Activity activity) {
        this.activity = (FragmentActivity) activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Takes one picture (or video) with the device's camera app. */
    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, true);
    }

    /** Picks pictures (or videos) with the device's gallery/document picker. */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, false);
    }
}
