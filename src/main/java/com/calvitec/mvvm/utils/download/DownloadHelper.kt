/*
 * Downloads a URL into an app-specific external directory on a background AsyncThread and reports
 * progress, errors and the result to the listener given to start. The setters choose the directory
 * and the overwrite policy, and they only take effect if called before start. startDownload cleans
 * the name, reuses or replaces an existing file, and streams the body through a
 * ProgressResponseBody. It returns a DownloadBean, or null on failure.
 */
package com.calvitec.mvvm.utils.download

import android.os.Environment
import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.app
import com.calvitec.mvvm.utils.net.OkHttpCertUtils
import com.calvitec.mvvm.utils.thread.AsyncThread
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

/**
 * @property downloadFile [File]
 * @property downloadCall [Call] 可停止下载
 * @property downloadTask [AsyncThread]
 * @property isOverlayFile Boolean 是否覆盖文件
 */
class DownloadHelper {

    private var _downloadFile: File? = null
    val downloadFile get() =  _downloadFile

    private var downloadCall: Call? = null

    /**
     * Because this is lateinit and only assigned in start, calling cancel before the first start
     * throws.
     */
    internal lateinit var downloadTask: AsyncThread<String, Long, DownloadBean?>

    //是否覆盖已存在的文件
    private var isOverlayFile: Boolean = false

    private var fileType = Environment.DIRECTORY_DOWNLOADS//文件分类
    private var midPath: String? = null

    /**
     * Joins the external files dir for fileType with midPath, trimming slashes so exactly one
     * separates them. For example, base .../Download and midPath "/apk" give .../Download/apk.
     */
    private fun getPath(): String {
        //文件路径:app的file路径 + type + "/" + item
        return app.getExternalFilesDir(fileType)!!.path.run {
            if (midPath.isNullOrEmpty()) this//如果midPath为空,就不需要加"/"和midPath了
            else "${this.trimEnd('/')}/${midPath!!.trimStart('/')}"
        }
    }

    fun setPathType(type: String, midPath: String? = null): DownloadHelper {
        this.fileType = type
        this.midPath = midPath
        return this
    }

    /**
     * 同名时是否覆盖文件
     */
    fun setOverlayFile(overlayFile: Boolean): DownloadHelper {
        this.isOverlayFile = overlayFile
        return this
    }

    /**
     * 开始下载
     *
     * @param url String 待下载文件的地址
     * @param fileName String 待保存的本地路径
     * @param call DownListener
     */
    fun start(url: String, fileName: String, call: DownListener) {
        this.downloadTask = AsyncThread(false, call, { c -> startDownload(c, fileName, url) })
        downloadTask.start(getPath())
    }

    /**
     * 停止下载
     */
    fun cancel() {
        // The HTTP call is cancelled first so that a blocked execute or body read fails, and then
        // the task is cancelled.
        downloadCall?.cancel()
        downloadTask.cancel(true)
    }

    /**
     * 删除下载下来的文件
     */
    fun deleteDownloadFile() {
        if (downloadFile?.exists() == true) {
            downloadFile?.delete()
        }
    }

    private val nameFiflt = listOf<String>("?", "*", ":", "\\", "/", "|")

    /**
     * 跟Listener回调建立连接后，开始下载
     * 主动回调使用错误信息：downloadTask.onError(Throwable(e))
     * 返回值：请以返回的方式结束，务必保证正常的回调调用
     * @param params Array<String>
     * @return DownloadBean?
     */
    private fun startDownload(
        params: Array<out String>,
        fileName: String,
        url: String
    ): DownloadBean? {

        //创建文件存放目录
        val savePath = params[0]
        val saveFilePath = File(savePath)
        if (!saveFilePath.exists()) {
            saveFilePath.mkdirs()
        }

        //去掉文件名中的空格,并把非法字符替换为"_"
        val saveFileName = fileName.trimStart('/').replace(" ", "").run {
            // After the leading '/' is trimmed and all spaces are dropped, each listed character
            // becomes "_". For example, "/my file?.apk" becomes "myfile_.apk".
            var name = this
            for (char in nameFiflt) {
                name = name.replace(char, "_")
            }
            return@run name
        }

        val savePathFile = "${savePath.trimEnd('/')}/$saveFileName"
        val file = File(savePathFile)
        // This is stored before the early return and the request, so downloadFile and
        // deleteDownloadFile see this path whichever branch follows.
        _downloadFile = file

        var ins: InputStream? = null
        var fos: FileOutputStream? = null

        return try {

            if (file.exists()) {//文件已存在时,允许覆盖则删除,否则直接使用
                if (isOverlayFile) {
                    file.delete()
                } else {
                    // For a reused file no request is made, size is its length on disk and
                    // isNewDownloadFile is false. The finally block still runs, with both streams
                    // null.
                    return DownloadBean(fileName, url, file, savePathFile, file.length(), false)
                }
            }

            val okHttpClient = OkHttpCertUtils.createCertOkHttpBuilder()
                .readTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .connectTimeout(5, TimeUnit.MINUTES)
                .addNetworkInterceptor {
                    // The network interceptor swaps in a ProgressResponseBody, so a failed body
                    // read reports through downloadTask.onError and cancels, then still throws
                    // into the catch below.
                    val originalResponse: Response = it.proceed(it.request())
                    originalResponse.newBuilder().body(
                        ProgressResponseBody(originalResponse.body!!) {
                            //onError
                            downloadTask.onError(it)
                            cancel()
                        }).build()
                }
                .build()

            downloadCall = okHttpClient.newCall(Request.Builder().url(url).build())
            val response: Response? = downloadCall?.execute()
            // Any status other than 200 counts as failure: the response is closed, the error is
            // reported and the download is cancelled.
            if (response == null || response.code != 200) {
                response?.close()
                downloadTask.onError(Throwable("httpError:code:${response?.code},message:${response?.message}"))
                cancel()
                return null
            }
            val inputStream = response.body

            ins = inputStream!!.byteStream()
            val totalSize = inputStream.contentLength()
            fos = FileOutputStream(file)
            val buf = ByteArray(1024)
            var len = 0
            var count = 0L
            do {
                len = ins.read(buf)
                if (len > -1) {
                    fos.write(buf, 0, len)
                    count += len
                    // Percent uses integer division, so 512 of 2048 bytes gives 25. When
                    // contentLength is -1 because the length is unknown, the percent stays 0.
                    downloadTask.setProgress(count, totalSize, if (totalSize > 0) count * 100 / totalSize else 0L)
                } else {
                    break
                }
            } while (true)

            DownloadBean(fileName, url, file, savePathFile, totalSize, true)

        } catch (e: Throwable) {
            // Any failure deletes the partial file and yields null, so a later start without
            // overwrite does not reuse a half-written file.
            if (file.exists()) file.delete()
            if (MvvmConf.isDebug()) e.printStackTrace()
            null
        } finally {
            ins?.close()
            fos?.flush()
            fos?.close()
        }
    }

}
