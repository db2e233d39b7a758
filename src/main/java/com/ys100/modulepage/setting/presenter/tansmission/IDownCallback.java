/*
 * Events DownManager sends to its listener: start, pause, error, done, whole-number progress
 * percent, and the fetched download list.
 */
package com.ys100.modulepage.setting.presenter.tansmission;

import com.ys100.modulepage.adapter.bean.BaseInfo;

import java.util.List;

public interface IDownCallback {

    void onFileDownloadStart();

    void onFileDownloadDone();

    void onFileDownloadError();

    void onFileDownloadPause();

    void onFileDownloadProgress(long progress);

    void onFilesGetDone(List<BaseInfo> downloadList);
}
