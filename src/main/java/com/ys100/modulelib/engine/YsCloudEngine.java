/*
 * Eager singleton that stores one update-dialog listener. A new registration replaces the old one,
 * getUpDataListener returns null until one is bound, and access is unsynchronized.
 */
package com.ys100.modulelib.engine;

/**
 * 云空间引擎：保存版本更新弹窗的监听
 */
public class YsCloudEngine {

    private static final YsCloudEngine INSTANCE = new YsCloudEngine();
    private OnBindUpDataListener upDataListener;

    private YsCloudEngine() {
    }

    public static YsCloudEngine getInstance() {
        return INSTANCE;
    }

    public void onBindUpDataListener(OnBindUpDataListener listener) {
        this.upDataListener = listener;
    }

    public OnBindUpDataListener getUpDataListener() {
        return upDataListener;
    }
}
