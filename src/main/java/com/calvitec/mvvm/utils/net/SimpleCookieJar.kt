/*
 * Stores cookies per exact host in a concurrent map. Each host's set is written to shared
 * preferences as JSON under the host name and reloaded into the map on the first request that
 * misses it.
 */
package com.calvitec.mvvm.utils.net

import com.google.gson.annotations.SerializedName
import com.calvitec.mvvm.app
import com.calvitec.mvvm.gson
import com.calvitec.mvvm.utils.file.spGet
import com.calvitec.mvvm.utils.file.spSet
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import java.util.concurrent.ConcurrentHashMap

/**
 * Cookie jar keyed by host; cookies are kept in memory and persisted to shared preferences.
 */
open class SimpleCookieJar : CookieJar {

    class CookieStoreBean {
        @SerializedName("cookies")
        var cookies: MutableList<Cookie>? = null

        @SerializedName("url")
        var url: String? = null
    }

    private val cookieStoreMap = ConcurrentHashMap<String, CookieStoreBean>()

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val host = url.host
        CookieStoreBean().apply {
            this.url = url.host
            this.cookies = cookies.toMutableList()
        }.let {
            // Replaces the host's entire cookie list with this response's cookies, so earlier
            // cookies for that host are dropped.
            cookieStoreMap[host] = it
            app.spSet(host, gson.toJson(it))
        }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val host = url.host
        var t = cookieStoreMap[host]
        if (t == null) {
            // A blank stored value means nothing was persisted for the host.
            app.spGet(host, "").let {
                if (it.isNotBlank()) {
                    t = gson.fromJson(it, CookieStoreBean::class.java)
                    cookieStoreMap[host] = t!!
                }
            }
        }
        // Expired cookies are filtered out here but stay in the map and in preferences.
        return t?.cookies?.filter { it.expiresAt > System.currentTimeMillis() } ?: mutableListOf()
    }
}
