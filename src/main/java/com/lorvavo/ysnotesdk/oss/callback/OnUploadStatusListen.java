/*
 * Upload callbacks: success with a result string, float progress, or an error message.
 */
package com.lorvavo.ysnotesdk.oss.callback;

public interface OnUploadStatusListen {
    void OnUploadSuccess(String result);

    void OnUploadProgress(float progress);

    void OnUploadError(String message);
}
