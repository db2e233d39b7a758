/*
 * Collects picker options into the shared SelectionSpec and then opens AlbumActivity. The
 * constructor replaces the static spec with a fresh one, so options from an earlier pick never
 * carry over, and every setter writes straight into that spec and returns the creator for
 * chaining. AlbumActivity reads the same spec through getInstance, so it must be started after
 * this creator is built and configured.
 */
package com.ys100.modulematisse;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ys100.modulematisse.engine.ImageEngine;
import com.ys100.modulematisse.internal.SelectionSpec;
import com.ys100.modulematisse.ui.AlbumActivity;

import java.util.Set;

/**
 * 相册选择的设置，forResult 打开相册
 */
public final class SelectionCreator {
    private final Matisse mMatisse;
    private final SelectionSpec mSpec;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        mMatisse = matisse;
        // getCleanInstance swaps the static instance, and later setters edit the object the album
        // will read.
        mSpec = SelectionSpec.getCleanInstance();
        mSpec.mimeTypes = mimeTypes;
    }

    public SelectionCreator showSingleMediaType(boolean single) {
        mSpec.showSingleMediaType = single;
        return this;
    }

    public SelectionCreator maxSelectable(int max) {
        mSpec.maxSelectable = max;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        mSpec.orientation = orientation;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        mSpec.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        mSpec.imageEngine = engine;
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        mSpec.countable = countable;
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        mSpec.originalable = enable;
        return this;
    }

    /**
     * @param size 原图的最大大小（MB）
     */
    public SelectionCreator maxOriginalSize(int size) {
        // Only enforced in the album when originalEnable(true) is also set.
        mSpec.originalMaxSize = size;
        return this;
    }

    /**
     * 打开相册；选好的文件以 OnUploadFileEvent{pid→路径} 交给上传
     *
     * @param uploadPath 上传到的位置（显示用）
     * @param pid        上传到的目录 id
     */
    public void forResult(int requestCode, String uploadPath, String pid) {
        Activity activity = mMatisse.getActivity();
        // A host that has been garbage-collected or a detached fragment leaves nothing to start
        // from, so the call is silently dropped.
        if (activity == null) return;
        mSpec.uploadPath = uploadPath;
        mSpec.pid = pid;
        Intent intent = new Intent(activity, AlbumActivity.class);
        Fragment fragment = mMatisse.getFragment();
        // Starting through the fragment delivers the result to the fragment's onActivityResult
        // rather than the activity's.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
