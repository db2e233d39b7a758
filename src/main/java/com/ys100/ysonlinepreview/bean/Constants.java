/*
 * Shared constants: a swipe threshold in pixels, and string keys for the base address, edit flag,
 * page name, cache URL, file uuid and preview JSON.
 */
package com.ys100.ysonlinepreview.bean;

/**
 * 定义一些常量
 */
public final class Constants {
    /**
     * The minimum horizontal travel, in pixels, for onTouch to report a slide. It is compared with
     * distance, not speed.
     */
    public static final int velocityX = 200;
    public static final String APP_BASE_IP = "baseIp";//App的基础ip地址
    public static final String APP_EDIT_DOC = "edit_doc";
    public static final String PAGE_NAME_KEY = "pageName";
    public static final String FILE_CACHE_URL = "cacheUrl";//文件，浏览cache
    public static final String FILE_UUID = "uuid";//文件，服务器uuid

    public static final String PAGE_PREVIEW_JSON = "previewJson";
}
