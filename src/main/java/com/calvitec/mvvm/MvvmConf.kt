package com.calvitec.mvvm

import okhttp3.CookieJar
import java.util.Locale

object MvvmConf {

    /**
     * Gates all WebSocket log lines and the stack trace printed on disConnect failure.
     */
    var isDebug = false

    /**
     * Function form of [isDebug], as much of the library calls it.
     */
    @JvmName("isDebugFun")
    fun isDebug(): Boolean = isDebug

    /**
     * OkHttpClient set up cache size
     */
    var okHttpCacheSize = 0

    /**
     * Enable OkHttp cookie jar
     */
    var enableOkHttpCookieJar = false

    /**
     * Enable uncaught exception handler
     */
    var enableUncaughtExceptionHandler = false

    /**
     * Enable okHttp trusts all certificates, the default is false
     */
    var enableOkHttpTrustAllCertificates = false

    /**
     * The interval for double click can only trigger one action within this time
     */
    var doubleClickSpace = 300L


    /**
     * Enable screen adaptation
     */
    var enableScreenAdaptation: Boolean = true

    /**
     * When enableScreenAdaptation true ,can enable other library screen adaptation
     */
    var enableOtherLibraryScreenAdaptation = true


    /**
     * Design draft dp
     */
    var screenAdaptationUiDp: Int = 360


    /**
     * false enable height as basis for adaptation
     */
    var screenAdaptationByWidth: Boolean = true


    /**
     * Custom OKhttpCookieJar
     */
    var customOkHttpCookieJar : CookieJar? = null


    /**
     * App Release publisher channel
     */
    var channel: String = Locale.getDefault().toLanguageTag()


    /**
     * Relate to font scale
     * Auto Scale Value
     */
    var scaledDensityScaleFactor : Float = 0.96f


    /**
     * enable scale font by system
     */
    var enableScaleFontBySystem : Boolean = false

}

