/*
 * Holds the options of the current pick in one static instance that SelectionCreator fills and
 * AlbumActivity reads. The field initialisers are the defaults a fresh instance starts with.
 */
package com.ys100.modulematisse.internal;

import android.content.pm.ActivityInfo;

import com.ys100.modulematisse.MimeType;
import com.ys100.modulematisse.engine.ImageEngine;
import com.ys100.modulematisse.engine.impl.GlideEngine;

import java.util.Set;

/**
 * 当前这次选择的设置
 */
public final class SelectionSpec {
    /**
     * Defaults to images; a video set makes the album query the video table.
     */
    public Set<MimeType> mimeTypes = MimeType.ofImage();
    public boolean showSingleMediaType;
    public int maxSelectable = 1;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public float thumbnailScale = 0.5f;
    public ImageEngine imageEngine = new GlideEngine();
    public boolean countable;
    public boolean originalable;
    /**
     * In MB; Integer.MAX_VALUE makes the limit unreachable in practice.
     */
    public int originalMaxSize = Integer.MAX_VALUE;
    public String uploadPath;
    public String pid;

    /**
     * Shared between the creator and the album screen; getCleanInstance replaces it rather than
     * clearing fields.
     */
    private static SelectionSpec instance = new SelectionSpec();

    public static SelectionSpec getInstance() {
        return instance;
    }

    public static SelectionSpec getCleanInstance() {
        instance = new SelectionSpec();
        return instance;
    }
}
