/*
 * Implements Oltu's HttpClient on top of the shared okHttpClient. It merges the request's headers
 * with the extra ones, builds an OkHttp request, runs it synchronously, and passes body, content
 * type, status and headers to Oltu's factory to build responseClass. IO failures are rethrown as
 * OAuthSystemException.
 */
package com.calvitec.mvvm.oauth

import com.calvitec.mvvm.okHttpClient
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.apache.oltu.oauth2.client.HttpClient
import org.apache.oltu.oauth2.client.request.OAuthClientRequest
import org.apache.oltu.oauth2.client.response.OAuthClientResponse
import org.apache.oltu.oauth2.client.response.OAuthClientResponseFactory
import org.apache.oltu.oauth2.common.exception.OAuthSystemException

/**
 * Oltu 的 HttpClient，用全局 okHttpClient 发送 OAuth 请求
 */
class OAuthOkHttpClient : HttpClient {

    override fun <T : OAuthClientResponse> execute(
        request: OAuthClientRequest,
        headers: Map<String, String>?,
        requestMethod: String,
        responseClass: Class<T>
    ): T {
        // On a duplicate key the extra headers win, and the Content-Type lookup needs that exact
        // key spelling.
        val allHeaders = (request.headers ?: emptyMap()) + (headers ?: emptyMap())
        val contentType = allHeaders["Content-Type"] ?: "application/x-www-form-urlencoded"
        // GET carries no body; any other method sends request.body as it is.
        val body = if (requestMethod.equals("GET", true)) null
        else (request.body ?: "").toRequestBody(contentType.toMediaTypeOrNull())
        val okRequest = Request.Builder()
            .url(request.locationUri)
            .headers(allHeaders.toHeaders())
            .method(requestMethod.uppercase(), body)
            .build()
        try {
            // use closes the response after the body is read, including on the return path.
            okHttpClient.newCall(okRequest).execute().use { response ->
                return OAuthClientResponseFactory.createCustomResponse(
                    response.body?.string(),
                    response.header("Content-Type"),
                    response.code,
                    response.headers.toMultimap(),
                    responseClass
                )
            }
        } catch (e: java.io.IOException) {
            throw OAuthSystemException(e)
        }
    }

    override fun shutdown() {
        // The shared okHttpClient stays open for the rest of the app.
    }
}
