/*
 * Wraps the Android DownloadManager service behind the BaseMvvmDownload contract. startDownload
 * enqueues a request and stores the returned id in the Request, and the pause and delete methods
 * later act on that id. queryAllDownload reads every row the service exposes and rebuilds Request
 * objects from its columns. run pushes those snapshots to listeners on the UI thread.
 */
package com.calvitec.library.download.impl.downloadmanager

import android.app.DownloadManager
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.calvitec.library.download.IMvvmDownload.Request
import com.calvitec.library.download.impl.BaseMvvmDownload
import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.utils.activity.runOnUiThread

class DownloadManagerImpl(private val context: Context) : BaseMvvmDownload() {

    /**
     * Resolved on first use, so constructing the class does no service lookup.
     */
    private val manager: DownloadManager by lazy {
        context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    }
    private val contentResolver: ContentResolver by lazy {
        context.contentResolver
    }

    override fun startDownload(request: Request): Request {
        val req = DownloadManager.Request(request.uri)
        req.run {
            setAllowedOverRoaming(false)
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            setTitle(request.title)
            setDescription(request.description)
            // This check runs before either destination branch. If the app-specific directory for
            // dirType is unavailable, the method throws and nothing is enqueued, even when the
            // file is meant for the public directory.
            val dir = context.getExternalFilesDir(request.dirType)
            if (dir?.absolutePath == null) {
                throw IllegalArgumentException("path is null")
            }
            if (request.savePublic) {
                setDestinationInExternalPublicDir(request.dirType, request.subPath)
            } else {
                setDestinationInExternalFilesDir(context, request.dirType, request.subPath)
            }
        }
        // 加入下载队列
        request._id = manager.enqueue(req)
        // The same instance is returned with _id filled in. Callers need that id for
        // pauseDownload, deleteDownload and deleteDownloads.
        return request
    }

    override fun pauseAllDownload() {
        // Rows that already succeeded or failed are skipped. Each remaining row goes through
        // pauseDownload, which also returns early for rows already paused.
        queryAllDownload().filter {
            it.status != DownloadManager.STATUS_SUCCESSFUL && it.status != DownloadManager.STATUS_FAILED
        }.forEach {
            pauseDownload(it)
        }
    }

    /**
     * The result list is parallel to the input, so index i reports whether requests[i] was paused.
     */
    override fun pauseDownloads(requests: List<Request>): List<Boolean> {
        val list = mutableListOf<Boolean>()
        requests.forEach {
            list.add(pauseDownload(it))
        }
        return list
    }

    /**
     * Instead of going through DownloadManager, this writes a status value directly into the
     * provider row for the request id. Any exception is swallowed and counted as zero rows
     * updated.
     */
    override fun pauseDownload(request: Request): Boolean {
        if (request.status == DownloadManager.STATUS_PAUSED) {
            return true
        }
        val id = request.id
        val result = try {
            val uri = ContentUris.withAppendedId(
                Uri.parse("content://downloads/my_downloads"),
                id
            )
            val values = ContentValues()
            values.put("status", 193)
            contentResolver.update(uri, values, null, null)
        } catch (e: Exception) {
            if (MvvmConf.isDebug) {
                e.printStackTrace()
            }
            0
        }
        // The result is true only when the update changed at least one row, for example when the
        // id matches an existing download.
        return if (result > 0) {
            true
        } else {
            false
        }
    }

    override fun deleteDownloads(requests: List<Request>?): Int {
        // A null or empty list returns 0 without calling the service.
        if (requests.isNullOrEmpty()) {
            return 0
        }
        val ids = mutableListOf<Long>()
        requests.forEach {
            ids.add(it.id)
        }
        // Returns the number of downloads the service reports as removed, which can be lower than
        // the number of ids passed in.
        return manager.remove(*ids.toLongArray())
    }

    override fun deleteDownload(request: Request?): Int {
        if (request == null) {
            return 0
        }
        return manager.remove(request.id)
    }

    /**
     * The query has no filter, so every download visible to this app is returned in cursor order.
     */
    override fun queryAllDownload(): List<Request> {
        val query = DownloadManager.Query()
        val list = mutableListOf<Request>()
        var cursor: Cursor? = null
        try {
            cursor = manager.query(query)
            while (cursor != null && cursor.moveToNext()) {
                // Each row becomes a new Request. The title column fills two constructor
                // arguments, the literal false fills another, and a null media type becomes an
                // empty string.
                val request = Request(
                    Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI))),
                    cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE)),
                    false,
                    cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_MEDIA_TYPE)) ?: "",
                    cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_DESCRIPTION))
                )
                request._id = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID))
                request._downloadedSize =
                    cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                request._totalSize =
                    cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                // The status read here is what pauseAllDownload and pauseDownload compare against.
                request._status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                list.add(request)
            }
        } finally {
            // The cursor is closed even when a getColumnIndexOrThrow call throws partway through.
            cursor?.close()
        }
        return list
    }

    override fun run() {
        // The query and all listener callbacks run on the UI thread, and every listener gets one
        // onUpdate call per download row.
        runOnUiThread {
            queryAllDownload().forEach { request ->
                listenersForEach {
                    it.onUpdate(request)
                }
            }
        }
    }
}
