/*
 * Wraps OkHttp requests to String, HttpUrl or URL targets, all sent through the shared
 * okHttpClient. Each GET and POST helper ends up building a Request and handing it to one of the
 * Request.yzsHttp overloads: a blocking execute, an enqueue with a raw Callback, an enqueue whose
 * success lambda gets the Response, or an enqueue that parses the body with gson into a given
 * class. Form maps and JSON text are first turned into a RequestBody by createFormBody or
 * createJsonBody. The asynchronous variants return the Call at once, and their callbacks run later
 * on OkHttp's dispatcher threads.
 */
package com.calvitec.mvvm.utils.net

import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.gson
import com.calvitec.mvvm.okHttpClient

import java.io.BufferedReader
import java.io.IOException
import java.net.URL

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * 异步方式请求
 *
 * @param cls 结果类型
 */
inline fun <T> Request.yzsHttp(
    cls: Class<T>,
    crossinline success: (T) -> Unit,
    crossinline fail: (Throwable) -> Unit
): Call {
    // The call is returned before the request completes, so callers can cancel it; success and
    // fail run on an OkHttp worker thread, not the caller's.
    val call = okHttpClient.newCall(this)
    call.enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            fail(e)
        }

        override fun onResponse(call: Call, response: Response) {
            try {
                // string() reads the whole body into memory and consumes it, so the body cannot be
                // read again afterwards.
                val result = response.body?.string()
                // A missing or blank body counts as failure and is reported with the HTTP reason
                // phrase, e.g. a 204 with an empty body ends in fail despite its success status.
                if (result.isNullOrBlank()) {
                    fail(Exception(response.message))
                } else {
                    success(gson.fromJson(result, cls))
                }
            } catch (e: Throwable) {
                // Anything thrown in the try, including gson parse errors or an exception from the
                // success lambda itself, is printed only in debug builds and then passed to fail.
                if (MvvmConf.isDebug()) {
                    e.printStackTrace()
                }
                fail(e)
            }
        }
    })
    return call
}

/**
 * Hands the enqueued result straight to the caller's Callback with no parsing.
 */
inline fun Request.yzsHttp(callback: Callback): Call {
    val call = okHttpClient.newCall(this)
    call.enqueue(callback)
    return call
}

/**
 * Blocks the calling thread until the response arrives and throws IOException on network failure;
 * the caller must close the returned Response.
 */
inline fun Request.yzsHttp(): Response {
    return okHttpClient.newCall(this).execute()
}

inline fun Request.yzsHttp(
    crossinline success: (Response) -> Unit,
    crossinline fail: (Throwable) -> Unit
): Call {
    val call = okHttpClient.newCall(this)
    call.enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            fail(e)
        }

        override fun onResponse(call: Call, response: Response) {
            // Any HTTP status, including 4xx and 5xx, reaches success; only transport errors reach
            // fail, and the lambda owns closing the Response.
            success(response)
        }
    })
    return call
}

/**
 * GET请求
 *
 * @param cls 结果类型
 */
inline fun <T> String.yzsHttpGet(
    cls: Class<T>,
    crossinline success: (T) -> Unit,
    crossinline fail: (Throwable) -> Unit
) = Request.Builder().url(this).build().yzsHttp(cls, success, fail)

inline fun String.yzsHttpGet(callback: Callback) = Request.Builder().url(this).build().yzsHttp(callback)

inline fun String.yzsHttpGet() = Request.Builder().url(this).build().yzsHttp()

/**
 * Request.Builder defaults to GET, and url(String) throws IllegalArgumentException on a malformed
 * URL before anything is sent.
 */
inline fun String.yzsHttpGet(
    crossinline success: (Response) -> Unit,
    crossinline fail: (Throwable) -> Unit
) = Request.Builder().url(this).build().yzsHttp(success, fail)

inline fun <T> HttpUrl.yzsHttpGet(
    cls: Class<T>,
    crossinline success: (T) -> Unit,
    crossinline fail: (Throwable) -> Unit
) = Request.Builder().url(this).build().yzsHttp(cls, success, fail)

inline fun HttpUrl.yzsHttpGet(
    crossinline success: (Response) -> Unit,
    crossinline fail: (Throwable) -> Unit
) = Request.Builder().url(this).build().yzsHttp(success, fail)

inline fun <T> URL.yzsHttpGet(
    cls: Class<T>,
    crossinline success: (T) -> Unit,
    crossinline fail: (Throwable) -> Unit
) = Request.Builder().url(this).build().yzsHttp(cls, success, fail)

inline fun URL.yzsHttpGet(
    crossinline success: (Response) -> Unit,
    crossinline fail: (Throwable) -> Unit
) = Request.Builder().url(this).build().yzsHttp(success, fail)


/**
 * POST请求
 *
 * @param requestBody RequestBody实例
 */
inline fun String.yzsHttpPost(
    requestBody: RequestBody,
    crossinline success: (Response) -> Unit,
    crossinline fail: (Throwable) -> Unit
) = Request.Builder().url(this).post(requestBody).build().yzsHttp(success, fail)

inline fun String.yzsHttpPost(requestBody: RequestBody, callback: Callback): Call {
    return Request.Builder().url(this).post(requestBody).build().yzsHttp(callback)
}

inline fun <T> String.yzsHttpPost(
    requestBody: RequestBody,
    cls: Class<T>,
    crossinline success: (T) -> Unit,
    crossinline fail: (Throwable) -> Unit
) = Request.Builder().url(this).post(requestBody).build().yzsHttp(cls, success, fail)

inline fun HttpUrl.yzsHttpPost(
    requestBody: RequestBody,
    crossinline success: (Response) -> Unit,
    crossinline fail: (Throwable) -> Unit
) = Request.Builder().url(this).post(requestBody).build().yzsHttp(success, fail)

inline fun <T> HttpUrl.yzsHttpPost(
    requestBody: RequestBody,
    cls: Class<T>,
    crossinline success: (T) -> Unit,
    crossinline fail: (Throwable) -> Unit
) = Request.Builder().url(this).post(requestBody).build().yzsHttp(cls, success, fail)

inline fun URL.yzsHttpPost(
    requestBody: RequestBody,
    crossinline success: (Response) -> Unit,
    crossinline fail: (Throwable) -> Unit
) = Request.Builder().url(this).post(requestBody).build().yzsHttp(success, fail)

inline fun <T> URL.yzsHttpPost(
    requestBody: RequestBody,
    cls: Class<T>,
    crossinline success: (T) -> Unit,
    crossinline fail: (Throwable) -> Unit
) = Request.Builder().url(this).post(requestBody).build().yzsHttp(cls, success, fail)


/**
 * The map is encoded as an application/x-www-form-urlencoded body before delegating to the
 * RequestBody overload.
 */
inline fun String.yzsHttpPost(
    formData: HashMap<String, String>,
    crossinline success: (Response) -> Unit,
    crossinline fail: (Throwable) -> Unit
) = yzsHttpPost(formData.createFormBody(), success, fail)

inline fun String.yzsHttpPost(
    formData: HashMap<String, String>,
    callback: Callback
): Call = yzsHttpPost(formData.createFormBody(), callback)

inline fun <T> String.yzsHttpPost(
    formData: HashMap<String, String>,
    cls: Class<T>,
    crossinline success: (T) -> Unit,
    crossinline fail: (Throwable) -> Unit
) = yzsHttpPost(formData.createFormBody(), cls, success, fail)

/**
 * Here the string is the JSON text itself, sent unchanged because createJsonBody skips gson for
 * strings.
 */
inline fun String.yzsHttpPost(
    json: String,
    crossinline success: (Response) -> Unit,
    crossinline fail: (Throwable) -> Unit
) = yzsHttpPost(json.createJsonBody(), success, fail)

inline fun <T> String.yzsHttpPost(
    json: String,
    cls: Class<T>,
    crossinline success: (T) -> Unit,
    crossinline fail: (Throwable) -> Unit
) = yzsHttpPost(json.createJsonBody(), cls, success, fail)

/**
 * 创建FormData请求体实例
 */
fun HashMap<String, String>.createFormBody(): RequestBody {
    // Fields are added in the map's iteration order, which HashMap does not define.
    val builder = FormBody.Builder()
    forEach {
        builder.add(it.key, it.value)
    }
    builder.build()
    return builder.build()
}

/**
 * 创建FormData请求体实例
 */
fun Map<String, String>.createFormBody(): RequestBody {
    // Same encoding for any Map; a LinkedHashMap keeps its insertion order in the body.
    val builder = FormBody.Builder()
    forEach {
        builder.add(it.key, it.value)
    }
    builder.build()
    return builder.build()
}

/**
 * 创建Json请求体实例
 */
fun Any.createJsonBody(): RequestBody {
    // A String is taken as ready JSON and not serialised again, so "abc" sends abc rather than the
    // quoted "abc"; any other object goes through gson.
    val json = if (this is String) this else gson.toJson(this)
    // With no charset in the media type, OkHttp encodes the text as UTF-8 and adds charset=utf-8
    // to the content type.
    return json.toRequestBody("application/json".toMediaTypeOrNull())
}

/** 从 ResponseBody 中读取字符串 */
fun ResponseBody?.getStringBody(): String? {
    // A null body yields null rather than an empty string.
    if (this == null) {
        return null
    }
    // Reads the whole stream into memory using the charset from the body's content type, UTF-8 if
    // none is given; closing the body stays with the caller.
    return BufferedReader(charStream()).readText()
}

/** 从 Response 中读取字符串 */
fun Response?.getStringBody(): String? {
    // A null Response and a null body both yield null; a body already consumed by string() cannot
    // be read again here.
    return this?.body?.getStringBody()
}
