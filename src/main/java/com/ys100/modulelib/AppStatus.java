package com.ys100.modulelib;

/**
 * 云存储相关状态常量定义
 */
public class AppStatus {
    /**
     * 正常
     */
    public static final int STATUS_NORMAL = 1;

    /**
     * 回收站
     */
    public static final int STATUS_RECYCLE = -1;
}
