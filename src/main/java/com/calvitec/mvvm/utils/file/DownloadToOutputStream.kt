/*
 * Streams an HTTP GET body into a caller-supplied OutputStream and reports progress, completion
 * and errors through optional listeners. The listeners must be set before start(), which picks the
 * thread and then runs startDownload. startDownload blocks on the OkHttp call, copies the body in
 * 1 KB chunks while the scope stays active, and always closes both streams at the end. cancel()
 * aborts both the stored call and the scope, and the read loop checks the scope on each pass.
 */
package com.calvitec.mvvm.utils.file

import android.util.Log

import com.orhanobut.logger.Logger
import com.calvitec.mvvm.LibraryConf
import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.mainHandler
import com.calvitec.mvvm.utils.activity.isMainThread
import com.calvitec.mvvm.utils.coroutine.launchOnThread
import com.calvitec.mvvm.utils.net.OkHttpCertUtils

import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

/**
 * 下载数据到流
 * @property scope CoroutineScope
 * @property url String
 * @property outputStream OutputStream
 */
class DownloadToOutputStream(val scope: CoroutineScope, val url: String, val outputStream: OutputStream) {

    private var errorListener: ((Throwable) -> Unit)? = null
    private var progressListener: ((CoroutineScope, Long, Long, Float) -> Unit)? = null
    private var completeListener: ((CoroutineScope) -> Unit)? = null
    /**
     * Null until startDownload creates the call, so calling cancel() earlier only cancels the
     * scope.
     */
    private var downloadCall: Call? = null

    /**
     * 开始下载
     */
    fun start() {
        // On the main thread the blocking download is moved into a coroutine from launchOnThread;
        // otherwise it runs synchronously on the caller's thread, and this call returns only when
        // the download ends.
        if (isMainThread()) {
            scope.launchOnThread {
                startDownload(this)
            }
        } else {
            startDownload(scope)
        }
    }

    private fun startDownload(coroutineScope: CoroutineScope) {
        var input: InputStream? = null
        try {
            val okHttpClient = OkHttpCertUtils.createCertOkHttpBuilder()
                .readTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .connectTimeout(5, TimeUnit.MINUTES)
                // A read failure reaches the catch below, which reports it to onError once.
                .build()
            val request = Request.Builder().url(url).build()
            downloadCall = okHttpClient.newCall(request)
            // execute() blocks; if cancel() aborts the call, OkHttp throws an IOException, which
            // the catch below passes to onError.
            val response: Response = downloadCall!!.execute()
            if (response.code != 200) {
                //请求不成功
                onError(Exception("httpError:code:${response.code},message:${response.message}"))
                response.close()
                return
            }

            // A missing body returns without any callback, though the finally block still closes
            // the output stream.
            input = response.body?.byteStream() ?: return

            val totalLength: Long = response.body!!.contentLength() //总大小
            var curLength: Long = 0 // 当前大小
            val byte = ByteArray(1024)
            var len = input.read(byte)
            // read returns -1 at end of stream. For example, with a contentLength of 2048, the
            // first 1024-byte chunk reports 50f and the second reports 100f.
            while (len > 0 && coroutineScope.isActive) {
                outputStream.write(byte, 0, len)
                curLength += len
                //进度
                // An unknown length (-1, a chunked reply) gives 0 until the final 100.
                progressListener?.invoke(
                    coroutineScope, curLength, totalLength, if (totalLength > 0) curLength * 100f / totalLength else 0f
                )
                len = input.read(byte)
            }

            // A cancelled scope skips both the final 100 report and onComplete, so listeners are
            // not told that the download finished.
            if (coroutineScope.isActive) {
                progressListener?.invoke(
                    coroutineScope, curLength, totalLength, 100f
                )
                completeListener?.invoke(coroutineScope)
            }

        } catch (e: Throwable) {
            onError(e)
        } finally {
            // Runs on every path, including the early returns, so the output stream is closed
            // after a single start.
            try {
                //关闭输入流
                input?.close()
                //关闭文件输出的流
                outputStream.flush()
                outputStream.close()
            } catch (e: Throwable) {
                if (MvvmConf.isDebug) e.printStackTrace()
            }

            if (MvvmConf.isDebug) {
                if (LibraryConf.enableLoggerLibrary) {
                    Logger.i("关闭输出流")
                } else {
                    Log.i(javaClass.name, "关闭输出流")
                }
            }

        }
    }

    /**
     * 错误
     * @param e Throwable?
     */
    internal fun onError(e: Throwable?) {
        if (MvvmConf.isDebug) {
            e?.printStackTrace()
        }
        // Progress and complete run on the download thread, but errors are posted through
        // mainHandler and reach the listener asynchronously.
        errorListener?.apply {
            mainHandler.post {
                invoke(e!!)
            }
        }
    }

    /**
     * 取消任务
     */
    fun cancel() {
        // Cancelling the call unblocks a pending execute or read. Cancelling the scope ends the
        // read loop on its next check.
        downloadCall?.cancel()
        scope.cancel()
    }

    /**
     * 错误监听器
     * @param listener ((Throwable) -> Unit)?
     */
    fun setOnErrorListener(listener: ((Throwable) -> Unit)?) {
        errorListener = listener
    }

    /**
     * 进度监听器
     * @param listener ((CoroutineScope, Long, Long, Float) -> Unit)?
     */
    fun setOnProgressListener(listener: ((CoroutineScope, Long, Long, Float) -> Unit)?) {
        progressListener = listener
    }

    /**
     * 完成监听器
     * @param listener ((CoroutineScope) -> Unit)?
     */
    fun setOnCompleteListener(listener: ((CoroutineScope) -> Unit)?) {
        completeListener = listener
    }

}
