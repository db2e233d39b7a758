/*
 * Callback interface through which download progress and results reach the caller: the list of
 * entries, a float progress value, and finish, error, cancel and pause events for a given
 * DownloadInfo.
 */
package com.ys100.modulepage.Down;

import com.ys100.modulepage.adapter.bean.BaseInfo;
import com.ys100.modulepage.adapter.bean.DownloadInfo;

import java.util.List;

public interface DownloadListner {
    void onGetDownList(List<BaseInfo> downListInfo);

    void onFinished(DownloadInfo downloadInfo);

    void onError(String msg, DownloadInfo downloadInfo);

    void onProgress(float progress, DownloadInfo downloadInfo);

    void onCancel(DownloadInfo downloadInfo);

    void onPause(DownloadInfo downloadInfo);
}
