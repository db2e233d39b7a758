// Stand-in for PictureSelector v2 (com.luck.picture.lib), which no registry here serves: the members the app calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The options of one selection. forResult starts the device's camera or picker from a headless
 * fragment; the files it hands back are copied into the app's cache, cropped to the asked size
 * when crop is on, and re-encoded when compression is on and they are larger than the minimum.
 */
public final class PictureSelectionModel {

    private final FragmentActivity activity;
    private final int mimeType;
    private final boolean camera;
    private boolean compress;
    private boolean crop;
    private int cropWidth;
    private int cropHeight;
    private int minimumCompressKb;
    private int maxSelectNum = 9;

    PictureSelectionModel(FragmentActivity activity, int mimeType, boolean camera) {
        this.activity = activity;
        this.mimeType = mimeType;
        this.camera = camera;
    }

    public PictureSelectionModel isCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel isEnableCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    public PictureSelectionModel cropImageWideHigh(int width, int height) {
        this.cropWidth = width;
        this.cropHeight = height;
        return this;
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        this.minimumCompressKb = kb;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        this.maxSelectNum = max;
        return this;
    }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        ResultFragment fragment = new ResultFragment();
        fragment.model = this;
        fragment.listener = listener;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "picture_selector").commitNowAllowingStateLoss();
        fragment.launch();
    }

    /** Builds the result from what the camera or picker returned. */
    List<LocalMedia> collect(Intent data, File shot) throws Exception {
        List<Uri> uris = new ArrayList<>();
        if (camera) {
            if (shot.length() > 0) uris.add(Uri.fromFile(shot));
        } else if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && uris.size() < maxSelectNum; i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        List<LocalMedia> result = new ArrayList<>();
        for (Uri uri : uris) {
            File file = "file".equals(uri.getScheme()) ? new File(uri.getPath()) : copyToCache(uri);
            LocalMedia media = new LocalMedia(file.getAbsolutePath());
            if (mimeType == PictureMimeType.TYPE_IMAGE) {
                if (crop && cropWidth > 0 && cropHeight > 0) media.setCutPath(cropped(file));
                if (compress && file.length() > minimumCompressKb * 1024L) media.setCompressPath(compressed(file));
            }
            result.add(media);
        }
        return result;
    }

    private File copyToCache(Uri uri) throws Exception {
        File out = new File(activity.getCacheDir(), "picture_" + System.nanoTime());
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
        }
        return out;
    }

    private String cropped(File file) throws Exception {
        Bitmap source = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (source == null) return null;
        float scale = Math.max(cropWidth / (float) source.getWidth(), cropHeight / (float) source.getHeight());
        int w = Math.round(cropWidth / scale), h = Math.round(cropHeight / scale);
        Bitmap part = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        return write(Bitmap.createScaledBitmap(part, cropWidth, cropHeight, true), "crop_", 90);
    }

    private String compressed(File file) throws Exception {
        Bitmap source = BitmapFactory.decodeFile(file.getAbsolutePath());
        return source == null ? null : write(source, "compress_", 60);
    }

    private String write(Bitmap bitmap, String prefix, int quality) throws Exception {
        File out = new File(activity.getCacheDir(), prefix + System.nanoTime() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }
        return out.getAbsolutePath();
    }

    /** Starts the device's camera or picker and hands its answer back. */
    public static class ResultFragment extends Fragment {
        private static final int REQUEST = 0x5e1;
        PictureSelectionModel model;
        OnResultCallbackListener<LocalMedia> listener;
        private File shot;

        void launch() {
            Intent intent;
            String type = PictureMimeType.intentType(model.mimeType);
            if (model.camera) {
                shot = new File(requireContext().getCacheDir(), "shot_" + System.nanoTime()
                        + (model.mimeType == PictureMimeType.TYPE_VIDEO ? ".mp4" : ".jpg"));
                intent = new Intent(model.mimeType == PictureMimeType.TYPE_VIDEO ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(shot));
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT).setType(type).addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, model.maxSelectNum > 1);
            }
            startActivityForResult(intent, REQUEST);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST) return;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            List<LocalMedia> result = null;
            if (resultCode == Activity.RESULT_OK) {
                try {
                    result = model.collect(data, shot);
                } catch (Exception ignored) {
                }
            }
            if (result == null || result.isEmpty()) listener.onCancel();
            else listener.onResult(result);
        }
    }
}
