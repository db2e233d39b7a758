/*
 * Caches the default display's pixel width and height, measured through the first Context passed
 * to getInstance, in a double-checked singleton. Later Context arguments are ignored and the
 * values are never re-read, so they stay as measured at first use.
 */
package com.lorvavo.ysnotesdk.main.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 类描述：屏幕工具类
 */
public class YsNoteScreenSizeUtils {

    private static YsNoteScreenSizeUtils instance;
    private int screenWidth;
    private int screenHeight;

    public static YsNoteScreenSizeUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (YsNoteScreenSizeUtils.class) {
                if (instance == null) {
                    instance = new YsNoteScreenSizeUtils(context);
                }
            }
        }
        return instance;
    }

    private YsNoteScreenSizeUtils(Context context) {
        // The size comes from the WindowManager's default display through getMetrics into a fresh
        // DisplayMetrics.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay()
                .getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }

    public int getScreenWidth() {

        return screenWidth;
    }

    public int getScreenHeight() {

        return screenHeight;
    }
}
