/*
 * Declares a download service that callers create from an activity or fragment through the
 * companion's invoke factories. Each factory builds a DownloadManagerImpl from the application
 * context and adds it as an observer of the caller's lifecycle. A Request carries the caller's
 * parameters. Its id, sizes and status are written by code inside this module and exposed only
 * through read-only getters. Registered Listener objects receive onUpdate with the affected
 * Request.
 */
package com.calvitec.library.download

import android.net.Uri
import android.os.Environment
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.calvitec.library.download.impl.downloadmanager.DownloadManagerImpl
import com.calvitec.mvvm.base.helper.ILifecycleObserver

/**
 * 下载功能
 */
interface IMvvmDownload : ILifecycleObserver {

    /**
     * Status codes stored in Request.status; a new Request starts at DOWNLOAD_STATUS_CREATING (1).
     */
    companion object {
        /**
         * 创建中
         */
        const val DOWNLOAD_STATUS_CREATING = 1

        /**
         * 下载中
         */
        const val DOWNLOAD_STATUS_RUNNING = 2

        /**
         * 暂停中
         */
        const val DOWNLOAD_STATUS_PAUSE = 3

        /**
         * 已经完成
         */
        const val DOWNLOAD_STATUS_COMPLETED = 4


        /**
         * 从android下载文件夹中下载
         */
        operator fun invoke(appCompatActivity: AppCompatActivity): IMvvmDownload {
            // The service is given the application context, not the activity, and is tied to the
            // activity only as a lifecycle observer.
            return DownloadManagerImpl(appCompatActivity.applicationContext).also {
                appCompatActivity.lifecycle.addObserver(it)
            }
        }


        /**
         * 从android下载文件夹中下载
         */
        operator fun invoke(fragment: Fragment): IMvvmDownload {
            // requireContext throws IllegalStateException if the fragment is not attached, so call
            // this only while it is attached.
            return DownloadManagerImpl(fragment.requireContext().applicationContext).also {
                fragment.lifecycle.addObserver(it)
            }
        }
    }

    /**
     * Defaults may use earlier parameters, so subPath defaults to the title text at construction,
     * e.g. title "report.pdf" gives subPath "report.pdf".
     */
    class Request(
        val uri: Uri,
        val title: CharSequence,
        /**
         * 是否可以被其它应用查看
         */
        val savePublic: Boolean = false,
        /**
         * 默认保存目录
         */
        val dirType: String = Environment.DIRECTORY_DOWNLOADS,
        /**
         * 自定义子目录
         */
        val subPath: String = title.toString(),

        /**
         * 下载说明，默认为空
         */
        val description: String? = null,
    ) {
        //下载任务id
        internal var _id: Long = -1L
        //文件总大小
        internal var _totalSize: Long = 0L
        //已经下载的文件大小
        internal var _downloadedSize: Long = 0L
        /**
         * These fields are internal, so only code in this module can change them; callers read
         * them through the getters below.
         */
        internal var _status: Int = DOWNLOAD_STATUS_CREATING

        val id: Long
            get() = _id

        /**
         * 文件总大小
         */
        val totalSize: Long
            get() = _totalSize

        /**
         * 已经下载文件大小
         */
        val downloadedSize: Long
            get() = _downloadedSize

        /**
         * 状态
         */
        val status: Int
            get() = _status

    }

    /**
     * 开始下载
     */
    fun startDownload(request: Request): Request

    /**
     * 删除下载任务,并且删除文件
     */
    fun deleteDownload(request: Request?): Int

    /**
     * 删除下载任务,并且删除文件
     */
    fun deleteDownloads(requests: List<Request>?): Int

    /**
     * 获取所有下载
     */
    fun queryAllDownload(): List<Request>

    /**
     * 暂停下载
     * @param request
     * @return 暂停结果
     */
    fun pauseDownload(request: Request): Boolean

    /**
     * 暂停下载
     * @return 暂停结果
     */
    fun pauseDownloads(requests: List<Request>): List<Boolean>

    /**
     * 暂停所有下载
     */
    fun pauseAllDownload()


    /**
     * Listeners registered here are called through onUpdate with the Request that changed.
     */
    fun addListener(listener: Listener)
    fun removeListener(listener: Listener)

    interface Listener {
        fun onUpdate(request: Request)
    }


}
