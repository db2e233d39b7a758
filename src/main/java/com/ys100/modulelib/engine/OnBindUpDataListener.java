/*
 * Callback that receives one flag: whether an update dialog exists.
 */
package com.ys100.modulelib.engine;

/**
 * 版本更新弹窗是否存在的回调
 */
public interface OnBindUpDataListener {
    void onUpDataListener(boolean existUpDialog);
}
