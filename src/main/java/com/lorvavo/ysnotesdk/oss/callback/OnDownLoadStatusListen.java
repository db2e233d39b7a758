/*
 * Download callbacks: success with a File, current/total progress, or an error message.
 */
package com.lorvavo.ysnotesdk.oss.callback;

import java.io.File;

public interface OnDownLoadStatusListen {
    void onDownloadSuccess(File file);

    void onDownloadProgress(long current, long total);

    void onDownloadError(String message);
}
