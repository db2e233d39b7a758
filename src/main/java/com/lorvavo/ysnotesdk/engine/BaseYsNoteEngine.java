/*
 * Abstract contract for the SDK entry point: init and open both take an account code, open reports
 * its result through a callback, and three setters replace server addresses.
 * YsNoteEngine.getInstance hands out the implementation.
 */
package com.lorvavo.ysnotesdk.engine;

import android.app.Activity;
import android.content.Context;

public abstract class BaseYsNoteEngine {

    public abstract void init(Context context, String accountCode);

    public abstract void open(Activity activity, String accountCode, OnOpenYsNoteListen listen);

    /**
     * 设置自定义的发送笔迹的ip
     */
    public abstract void setPostServerUrl(String url);

    /**
     * 设置自定义的同步笔记的ip
     */
    public abstract void setCloudServerUrl(String url);

    /**
     * 设置自定义的云端同步传输图片的ip
     */
    public abstract void setUploadServerUrl(String url);

}
