/*
 * Saves files, byte arrays or downloads into shared media storage through the content resolver,
 * and reads basic video metadata. Every save first calls insetFileToContentResolver to create a
 * MediaStore row, then writes into an output stream opened on the returned uri.
 * saveFileToPublicDirectory loads the whole file and goes through saveByteArrayToPublicDirectory,
 * while saveToPublicDirectory hands the stream and the scope to DownloadToOutputStream. On scoped
 * storage the folder comes from RELATIVE_PATH; on legacy storage a real file is created first and
 * its absolute path goes into the DATA column.
 */
package com.calvitec.mvvm.utils.file

import android.content.ContentValues
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.app

import java.io.File

import kotlinx.coroutines.CoroutineScope

fun saveFileToPublicDirectory(
    file: File,
    type: SaveFileType,
    mimeType: String,
    displayName: String = file.name,
    deleteOldFile: Boolean = true,
    path: String = type.path,
    setContentValues: ((ContentValues) -> Unit)? = null
) {
    // Directories are skipped silently; readBytes holds the entire file in memory, so memory use
    // grows with file size.
    if (file.isDirectory) return
    val uri = saveByteArrayToPublicDirectory(file.readBytes(), type, mimeType, displayName, path, setContentValues)
    // 删除旧文件
    if (uri != null && file.exists() && deleteOldFile) {
        file.delete()
    }
}

fun saveByteArrayToPublicDirectory(
    bs: ByteArray,
    type: SaveFileType,
    mimeType: String,
    displayName: String,
    path: String = type.path,
    setContentValues: ((ContentValues) -> Unit)? = null
): Uri? {
    val uri = insetFileToContentResolver(type, mimeType, displayName, path, setContentValues)
    if (uri != null) {
        // If the resolver yields no stream, nothing is written but the uri is still returned; use
        // closes the stream even when write throws.
        app.contentResolver.openOutputStream(uri)?.use {
            it.write(bs)
        }
    }
    return uri
}


/**
 * 保存到文件, scope 协程作用域用于协程下载
 */
fun saveToPublicDirectory(
    scope: CoroutineScope,
    url: String,
    type: SaveFileType,
    mimeType: String,
    displayName: String,
    path: String = type.path,
    setContentValues: ((ContentValues) -> Unit)? = null
): DownloadToOutputStream? {
    // Same as the overload below with no uri callback.
    return saveToPublicDirectory(scope, url, type, mimeType, displayName, path, setContentValues, null)
}

/**
 * 保存到文件, scope 协程作用域用于协程下载, uriCall 回调插入得到的 uri
 */
fun saveToPublicDirectory(
    scope: CoroutineScope,
    url: String,
    type: SaveFileType,
    mimeType: String,
    displayName: String,
    path: String = type.path,
    setContentValues: ((ContentValues) -> Unit)? = null,
    uriCall: ((Uri) -> Unit)?
): DownloadToOutputStream? {
    // A failed insert ends here with null, before any stream is opened.
    val uri = insetFileToContentResolver(type, mimeType, displayName, path, setContentValues) ?: return null
    val outputStream = app.contentResolver.openOutputStream(uri)
    if (outputStream != null) {
        // The callback only runs once a stream exists, so callers only receive uris they can write
        // to.
        uriCall?.invoke(uri)
        return DownloadToOutputStream(scope, url, outputStream)
    }
    return null
}

fun deleteFromContentResolver(uri: Uri) {
    // With no selection, only the row named by the uri is removed.
    app.contentResolver.delete(uri, null, null)
}

/**
 * type 文件存储类型, mimeType 文件类型
 */
fun insetFileToContentResolver(
    type: SaveFileType,
    mimeType: String,
    displayName: String,
    path: String = type.path,
    setContentValues: ((ContentValues) -> Unit)? = null
): Uri? {
    try {
        val cv = ContentValues()
        val resolver = app.contentResolver
        // Each branch picks a public directory and collection; for example, Image with path "app"
        // gives RELATIVE_PATH "Pictures/app" in the Images collection.
        val uri = when (type) {
            SaveFileType.Video -> {
                // DownloadColumns inherits these column names from MediaColumns, so the same keys
                // work for the video, image and audio collections.
                cv.put(MediaStore.DownloadColumns.DISPLAY_NAME, displayName)
                cv.put(MediaStore.DownloadColumns.TITLE, displayName)
                cv.put(MediaStore.DownloadColumns.MIME_TYPE, mimeType)
                if (!isExternalStorageLegacy()) {
                    cv.put(MediaStore.DownloadColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/$path")
                } else {
                    cv.put(MediaStore.DownloadColumns.DATA, getOldSdkPath(displayName, path, Environment.DIRECTORY_MOVIES))
                }
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            }
            SaveFileType.Image -> {
                cv.put(MediaStore.DownloadColumns.DISPLAY_NAME, displayName)
                cv.put(MediaStore.DownloadColumns.TITLE, displayName)
                cv.put(MediaStore.DownloadColumns.MIME_TYPE, mimeType)
                if (!isExternalStorageLegacy()) {
                    cv.put(MediaStore.DownloadColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/$path")
                } else {
                    cv.put(MediaStore.DownloadColumns.DATA, getOldSdkPath(displayName, path, Environment.DIRECTORY_PICTURES))
                }
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
            SaveFileType.Music -> {
                cv.put(MediaStore.DownloadColumns.DISPLAY_NAME, displayName)
                cv.put(MediaStore.DownloadColumns.TITLE, displayName)
                cv.put(MediaStore.DownloadColumns.MIME_TYPE, mimeType)
                if (!isExternalStorageLegacy()) {
                    cv.put(MediaStore.DownloadColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC + "/$path")
                } else {
                    cv.put(MediaStore.DownloadColumns.DATA, getOldSdkPath(displayName, path, Environment.DIRECTORY_MUSIC))
                }
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            }
            // The legacy branch uses the generic "external" Files collection because
            // MediaStore.Downloads only exists from API 29.
            SaveFileType.Download -> {
                cv.put(MediaStore.DownloadColumns.DISPLAY_NAME, displayName)
                cv.put(MediaStore.DownloadColumns.TITLE, displayName)
                cv.put(MediaStore.DownloadColumns.MIME_TYPE, mimeType)
                if (!isExternalStorageLegacy()) {
                    cv.put(MediaStore.DownloadColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/$path")
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI
                } else {
                    cv.put(MediaStore.DownloadColumns.DATA, getOldSdkPath(displayName, path, Environment.DIRECTORY_DOWNLOADS))
                    MediaStore.Files.getContentUri("external")
                }
            }
        }
        // The caller's hook runs after the defaults, so it can override any column set above.
        setContentValues?.invoke(cv)
        // insert may return null; thrown errors are caught below and only printed in debug builds.
        return resolver.insert(uri, cv)
    } catch (e: Throwable) {
        if (MvvmConf.isDebug) {
            e.printStackTrace()
        }
    }
    return null
}


/**
 * 是否使用旧版外部存储方式
 */
fun isExternalStorageLegacy(): Boolean {
    // Below API 29 the result is always true; the short-circuit means
    // Environment.isExternalStorageLegacy is only called from API 29 on.
    return Build.VERSION.SDK_INT < 29 || Environment.isExternalStorageLegacy()
}

// 旧版存储方式下，在外部存储目录中创建文件并返回其绝对路径
@Suppress("DEPRECATION")
private fun getOldSdkPath(displayName: String, path: String, type: String): String {
    // For example, type "Movies", path "app" and displayName "a.mp4" give "<external
    // root>/Movies/app/a.mp4".
    val filePath = Environment.getExternalStorageDirectory().absolutePath + "/" + type + "/" + path + "/"
    val dir = File(filePath)
    if (!dir.exists()) {
        dir.mkdirs()
    }
    val file = File(filePath + displayName)
    // An existing file is reused as is; otherwise an empty one is created so the DATA path points
    // at a real file.
    if (!file.exists()) {
        file.createNewFile()
    }
    return file.absolutePath
}

fun parseVideoInfo(videoPath: String): Triple<Long, Int, Int> {
    return try {
        val media = MediaMetadataRetriever()
        try {
            // An exception thrown by setDataSource or by number parsing reaches the outer catch.
            media.setDataSource(videoPath)
            // The result is duration in milliseconds, then width and height; a missing key gives 0
            // for that slot.
            Triple(
                media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0,
                media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 0,
                media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 0
            )
        } finally {
            // Releasing in finally frees the retriever even when reading fails.
            media.release()
        }
    } catch (e: Throwable) {
        if (MvvmConf.isDebug) {
            e.printStackTrace()
        }
        // null falls through to the elvis, so failures return Triple(0L, 0, 0).
        null
    } ?: Triple(0L,0,0)
}
