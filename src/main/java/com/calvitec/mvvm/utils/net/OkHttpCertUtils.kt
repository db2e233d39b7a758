/*
 * Builds an OkHttpClient.Builder from the library's settings, adding a disk cache under the app's
 * cache directory and a cookie jar when they are configured. The builder is returned unbuilt, so
 * callers can still add interceptors or timeouts before calling build.
 */
package com.calvitec.mvvm.utils.net

import android.annotation.SuppressLint
import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.app
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

/**
 * 按 MvvmConf 的证书、缓存和 Cookie 设置创建 OkHttpClient.Builder
 */
object OkHttpCertUtils {

    @SuppressLint("CustomX509TrustManager", "TrustAllX509TrustManager")
    private object TrustAllManager : X509TrustManager {
        override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
        override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
        override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
    }

    @JvmStatic
    fun createCertOkHttpBuilder(): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()
        if (MvvmConf.enableOkHttpTrustAllCertificates) {
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, arrayOf(TrustAllManager), SecureRandom())
            builder.sslSocketFactory(sslContext.socketFactory, TrustAllManager)
            builder.hostnameVerifier { _, _ -> true }
        }
        // A size of zero or less leaves the client without a cache; the size is in bytes, as
        // OkHttp's Cache takes it.
        if (MvvmConf.okHttpCacheSize > 0) {
            builder.cache(Cache(app.cacheDir.resolve("okhttp"), MvvmConf.okHttpCacheSize.toLong()))
        }
        // A custom cookie jar wins over the built-in one.
        val cookieJar = MvvmConf.customOkHttpCookieJar
            ?: if (MvvmConf.enableOkHttpCookieJar) SimpleCookieJar() else null
        // With no custom jar and the built-in one disabled, the builder keeps OkHttp's default
        // jar, which stores no cookies.
        cookieJar?.let { builder.cookieJar(it) }
        return builder
    }
}
