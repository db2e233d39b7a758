/*
 * Application subclass that, on process start, stores itself as a static context and then sets up
 * the Utils helpers and the swipe-back library.
 */
package com.ys100.modulelib.APP;

import android.app.Application;
import android.content.Context;

import com.ys100.modulelib.utils.Utils;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

/**
 * 基础Application：保存全局Context，初始化工具类与滑动返回
 */
public class BaseApp extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls, so getAppContext already returns this while they run. It
        // stays null until onCreate runs.
        appContext = this;
        Utils.init(this);
        BGASwipeBackHelper.init(this, null);
    }
}
