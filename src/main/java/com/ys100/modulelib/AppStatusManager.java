/*
 * Process-wide holder for an app status int, created eagerly and unsynchronized. Each new process
 * starts at STATUS_RECYCLE until some code, such as BaseActivity.onToLogin, sets STATUS_NORMAL.
 */
package com.ys100.modulelib;

/**
 * App状态：进程被回收重建后为 {@link AppStatus#STATUS_RECYCLE}，正常启动后置为 {@link AppStatus#STATUS_NORMAL}
 */
public class AppStatusManager {

    private int appStatus = AppStatus.STATUS_RECYCLE;

    private static final AppStatusManager INSTANCE = new AppStatusManager();

    private AppStatusManager() {
    }

    public static AppStatusManager getInstance() {
        return INSTANCE;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
