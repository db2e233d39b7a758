/*
 * Callback contract a download list uses to report select-all, moving on from an item at a
 * position, toggling one download, and pausing all.
 */
package com.ys100.modulepage.interfaces;

import com.ys100.modulepage.adapter.bean.BaseInfo;
import com.ys100.modulepage.adapter.bean.DownloadInfo;

public interface FileChoose
{
    void chooseAll(boolean isChoose);
    void moveToNext(int position, BaseInfo downloadInfo);
    void wakeDownload(DownloadInfo downloadInfo, boolean isDown);
    void downLoadAllPasue();
}
