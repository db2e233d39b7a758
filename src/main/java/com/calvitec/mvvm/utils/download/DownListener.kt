/*
 * Turns AsyncThread's progress arrays into three named Long arguments: downloaded size, total size
 * and progress. This happens on both the normal and the IO-thread paths. The array versions are
 * final, so subclasses override the named ones.
 */
package com.calvitec.mvvm.utils.download

import com.calvitec.mvvm.utils.thread.AsyncThread

/**
 * 下载监听
 */
abstract class DownListener : AsyncThread.AsyncThreadCall<Long, DownloadBean?> {
    open fun onProgressUpdate(downloadSize: Long, totalSize: Long, progress: Long) {}
    open fun onProgressUpdateInIoThread(downloadSize: Long, totalSize: Long, progress: Long) {}

    final override fun onProgressUpdate(values: Array<out Long>) {
        super.onProgressUpdate(values)
        // At least three values are required, or indexing throws.
        onProgressUpdate(values[0], values[1], values[2])
    }

    final override fun onProgressUpdateInIoThread(values: Array<out Long>) {
        super.onProgressUpdateInIoThread(values)
        onProgressUpdateInIoThread(values[0], values[1], values[2])
    }
}
