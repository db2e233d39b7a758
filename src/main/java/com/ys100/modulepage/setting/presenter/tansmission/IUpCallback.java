/*
 * Listener for upload lifecycle events; every callback, progress included, carries the UploadInfo
 * it concerns, so events can be told apart by upload.
 */
package com.ys100.modulepage.setting.presenter.tansmission;

import com.ys100.modulepage.adapter.bean.UploadInfo;

public interface IUpCallback {

    void onFileUploadStart(UploadInfo uploadInfo);

    void onFileUploadDone(UploadInfo uploadInfo);

    void onFileUploadError(UploadInfo uploadInfo);

    void onFileUploadPause(UploadInfo uploadInfo);

    void onFileUploadProgress(long p, UploadInfo uploadInfo);

}
