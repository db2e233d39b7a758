/*
 * Upload counterpart of these callbacks: select-all, moving on from a position, waking one upload,
 * and pausing every upload.
 */
package com.ys100.modulepage.interfaces;

import com.ys100.modulepage.adapter.bean.BaseInfo;
import com.ys100.modulepage.adapter.bean.UploadInfo;

public interface UpFileChoose {
    void chooseAll(boolean isChoose);
    void moveToNext(int position, BaseInfo data);
    void wakeUpload(UploadInfo downloadInfo);
    void upLoadAllPasue();
}
