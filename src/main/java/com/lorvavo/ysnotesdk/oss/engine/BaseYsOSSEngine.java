/*
 * Abstract contract for a file engine: upload and download come both in listener-based forms and
 * in synchronous forms that return a String or boolean, alongside an init taking a Context, url
 * and key, and two further operations whose behaviour rests entirely with the subclass.
 */
package com.lorvavo.ysnotesdk.oss.engine;

import android.content.Context;

import com.lorvavo.ysnotesdk.oss.callback.OnDownLoadStatusListen;
import com.lorvavo.ysnotesdk.oss.callback.OnUploadStatusListen;

public abstract class BaseYsOSSEngine {
    public abstract void init(Context context, String url, String key);

    public abstract void upload(String path, OnUploadStatusListen listen);

    public abstract void download(String url, String savePath, final OnDownLoadStatusListen listen);

    public abstract String uploadSync(String path);

    public abstract String uploadSync(String path, String userUdid);

    public abstract boolean downloadSync(String url, String savePath);

    public abstract void freeWay(final String accountName, String path);

    public abstract String uploadAndPushCloudSync(String path, String nodeUuid, String userUdid, String fileName, String md5, String size, String type);
}
