package com.calvitec.mvvm.utils.download

import com.calvitec.mvvm.MvvmConf
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer

/**
 * @property onError (Throwable) -> Unit 读取出错时回调，之后错误照常抛给读取方
 */
class ProgressResponseBody(
    private val responseBody: ResponseBody,
    val onError: (Throwable) -> Unit
) : ResponseBody() {

    private val bufferedSource: BufferedSource = source(responseBody.source()).buffer()

    override fun contentType(): MediaType? {
        return responseBody.contentType()
    }

    override fun contentLength(): Long {
        return responseBody.contentLength()
    }

    override fun source(): BufferedSource {
        return bufferedSource
    }

    private fun source(source: Source): Source {
        return object : ForwardingSource(source) {

            //当前读取字节长度
            var totalBytesRead: Long = 0L

            override fun read(sink: Buffer, byteCount: Long): Long {
                return try {
                    val bytesRead = super.read(sink, byteCount)
                    // read() returns the number of bytes read, or -1 if this source is exhausted.
                    totalBytesRead += if (bytesRead != -1L) bytesRead else 0
                    bytesRead
                } catch (e: Throwable) {
                    if (MvvmConf.isDebug()) e.printStackTrace()
                    onError(e)
                    // Rethrown, so the reader fails instead of taking a cut-off body as complete.
                    throw e
                }
            }
        }
    }
}
