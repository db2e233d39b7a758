/*
 * Reports connectivity, returning false for a null context before asking Utils.isNetWork.
 */
package com.ys100.modulelib.utils;

import android.content.Context;

/**
 * 网络状态（移动网络、Wi-Fi或以太网已连接）
 */
public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        return context != null && Utils.isNetWork(context);
    }
}
