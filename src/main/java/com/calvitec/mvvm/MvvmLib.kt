/*
 * Sets up process-wide state for the library: initMvvmLib stores the Application, installs the
 * Logger adapter and language hook according to the config flags, and registers lifecycle
 * observers and an optional crash handler. A single OkHttp builder is created lazily with
 * three-minute timeouts and, in debug builds, a logging network interceptor. An app-supplied
 * callback customises that builder once, when okHttpClient is first read. Extension log helpers
 * print through Logger only in debug builds with the logger library enabled.
 */
package com.calvitec.mvvm

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import com.github.jokar.multilanguages.library.MultiLanguage
import com.google.gson.Gson
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.calvitec.mvvm.base.MvvmActivity
import com.calvitec.mvvm.utils.MvvmActivityLifecycleCallbacks
import com.calvitec.mvvm.utils.local.AppBackgroundRun
import com.calvitec.mvvm.utils.local.LocalManageUtil
import com.calvitec.mvvm.utils.`object`.CrashHelper
import com.calvitec.mvvm.utils.`object`.ScreenAdaptationObj
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import kotlin.text.Charsets.UTF_8
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.internal.readBomAsCharset
import com.calvitec.mvvm.utils.net.OkHttpCertUtils

/**
 * Assigned only in initMvvmLib; reading it, or the lazy packageName, before that call throws
 * UninitializedPropertyAccessException.
 */
lateinit var app: Application

/**
 * Read only once, when okHttpClient is first accessed, so a callback set after that point is never
 * invoked.
 */
private var clientCall: ((OkHttpClient.Builder) -> Unit)? = null

//全局解析数据的gson
val gson: Gson by lazy { Gson() }

//全局主线程handler
val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

//包名
val packageName: String by lazy { app.packageName }

/**
 * Gives Java callers a distinct name, because the packageName property getter already compiles to
 * getPackageName.
 */
@JvmName("packageNameOf")
fun getPackageName(): String = packageName

//全局okHttp创建的地方
val okHttpClientBuilder: OkHttpClient.Builder by lazy {
    val build = OkHttpCertUtils.createCertOkHttpBuilder()
    build.connectTimeout(3, TimeUnit.MINUTES)//连接超时 time
    build.readTimeout(3, TimeUnit.MINUTES)//读取超时 time
    build.writeTimeout(3, TimeUnit.MINUTES)//写入超时 time
    // Added as a network interceptor, so it sees the response before OkHttp decodes it, which is
    // why httpRequestLog handles gzip itself.
    if (MvvmConf.isDebug && LibraryConf.enableLoggerLibrary) {
        build.addNetworkInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                return httpRequestLog(chain)
            }
        })
    }
    return@lazy build
}

val okHttpClient: OkHttpClient by lazy {
    // Changes the shared okHttpClientBuilder in place before building, so the callback's changes
    // stay on that builder for later readers.
    clientCall?.invoke(okHttpClientBuilder)
    return@lazy okHttpClientBuilder.build()
}


fun setMvvmLibOnCreateOkHttpListener(call: (OkHttpClient.Builder) -> Unit) {
    clientCall = call
}

//获取当前所有存在的Activity列表
val activityList: List<Activity>
    get() = MvvmActivityLifecycleCallbacks._activityList

fun initMvvmLib(application: Application) {
    application.logI("---------------mvvm库初始化完毕-----------------------")
    // Must come before initLocal and anything else that reads app or packageName.
    app = application
    initLog()
    initLocal()
    ProcessLifecycleOwner.get().lifecycle.addObserver(AppBackgroundRun)//app是前台还是后台的监听
    application.registerActivityLifecycleCallbacks(MvvmActivityLifecycleCallbacks())
    if (MvvmConf.enableUncaughtExceptionHandler) {//异常捕捉器
        Thread.setDefaultUncaughtExceptionHandler(CrashHelper)
    }
}

private fun initLocal() {
    if (!LibraryConf.enableMultiLanguages) {
        return
    }
    //自定义本地化语言
    MultiLanguage.init { LocalManageUtil.getCurrentSelectLocale(it) }
}


fun setScreenAdaptation(activity: Activity) {
    // The flag is true only when both screen adaptation switches are on and the activity is not an
    // MvvmActivity, so an MvvmActivity always gets false.
    ScreenAdaptationObj.setCustomDensity(
        activity,
        MvvmConf.enableScreenAdaptation && MvvmConf.enableOtherLibraryScreenAdaptation && activity !is MvvmActivity<*, *>
    )
}


private fun initLog() {
    if (!MvvmConf.isDebug) {
        return
    }
    if (!LibraryConf.enableLoggerLibrary) {
        return
    }
    val formatStrategy = PrettyFormatStrategy.newBuilder()
        .showThreadInfo(false)   // 是否显示线程信息
        .methodCount(0)   // 设置打印线程调用栈深度
        .methodOffset(7)   // 隐藏内部方法调用到偏移量
        .tag("--->")  // 设置全局标记，默认为"PRETTY_LOGGER"
        .build()
    Logger.addLogAdapter(AndroidLogAdapter(formatStrategy))
}

// -----------------------------------------------------------------------------------------------网络日志拦截处理------------------------------------------------------------------------------
private fun httpRequestLog(chain: Interceptor.Chain): Response {
    val request = chain.request()
    val builder = StringBuilder()
    val body = request.body
    val formBody = if (body is FormBody) {
        body
    } else null
    // Form fields are joined as encoded name:value with a trailing comma, e.g. a=1 and b=2 give
    // "a:1,b:2,"; any other body is logged via toString, which prints "null" when there is no
    // body.
    if (formBody != null) {
        for (i in 0 until formBody.size) {
            builder.append(formBody.encodedName(i)).append(":").append(formBody.encodedValue(i))
                .append(",")
        }
    } else {
        builder.append(body.toString()).append("\n不是FormBody，不支持打印请求参数")
    }
    val requestLog =
        "发送请求：" + request.url + "\n请求参数：" + builder.toString() + "\n请求头:" + "\n" + request.headers
    if (LibraryConf.enableLoggerLibrary) {
        Logger.i(requestLog)
    } else {
        Log.i("网络请求日志拦截", "--------------------------------------------------------")
        Log.i("网络请求日志拦截", requestLog)
    }
    val t1 = System.nanoTime()
    val response = chain.proceed(request)
    val t2 = System.nanoTime()
    // A response without a body is returned without being logged.
    val source = response.body?.source() ?: return response
    // Requesting Long.MAX_VALUE loads the whole body into the source's buffer, and cloning it lets
    // the log read a copy while the caller still gets the full, unconsumed body.
    source.request(Long.MAX_VALUE) // Buffer the entire body.
    val buffer = source.buffer.clone()
    //获取content的字符编码
    val charset: Charset = (response.body?.contentType()?.charset(UTF_8) ?: UTF_8)
    // Consumes a leading byte-order mark from the copy, if there is one, and returns the charset
    // it indicates, otherwise the declared charset or UTF-8.
    val readBomAsCharset = buffer.readBomAsCharset(charset)
    val content: String = when {
        // Only a gzip Content-Encoding is decompressed; every other case reads the buffered bytes
        // directly as text.
        response.header("Content-Encoding")?.contains("gzip", true) == true -> {
            GZIPInputStream(buffer.inputStream()).bufferedReader(readBomAsCharset).readText()
        }
        response.header("Accept-Encoding")?.contains("gzip", true) == true -> {
            buffer.inputStream().bufferedReader(readBomAsCharset).readText()
        }
        else -> {
            buffer.inputStream().bufferedReader(readBomAsCharset).readText()
        }
    }
    // Elapsed time is converted from nanoseconds, e.g. 250,000,000 ns is logged as 250.0 ms.
    val responseLog =
        "{'响应链接':'" + response.request.url + "','响应请求头':'" + response.headers + "','响应时间':'" + (t2 - t1) / 1e6 + " ms','响应数据':" + content + "}"
    if (LibraryConf.enableLoggerLibrary) {
        // Logger.json is used when the content's first and last characters look like a JSON object
        // or array; otherwise the entry is logged as plain info.
        if ((content.startsWith('{') || content.startsWith('['))
            && (content.endsWith('}') || content.endsWith(']'))
        ) {
            Logger.json(responseLog)
        } else {
            Logger.i(responseLog)
        }
    } else {
        Log.i("网络请求日志拦截", responseLog)
        Log.i("网络请求日志拦截", "--------------------------------------------------------")
    }
    return response
}

/**
 * Does nothing unless the logger library is enabled and the build is debug. The message is
 * prefixed with the receiver's simple class name, e.g. an instance of Foo logging "x" prints
 * "Foo--->x". The caller builds the String argument even when nothing is logged.
 */
@Deprecated("传参的方式，总是会先调用代码", replaceWith = ReplaceWith("同名回调参数"))
fun Any.logI(msg: String) {
    if (!LibraryConf.enableLoggerLibrary) {
        return
    }
    if (MvvmConf.isDebug) Logger.i("${this.javaClass.simpleName}--->$msg")
}

@Deprecated("传参的方式，总是会先调用代码", replaceWith = ReplaceWith("同名回调参数"))
fun Any.logE(msg: String) {
    if (!LibraryConf.enableLoggerLibrary) {
        return
    }
    if (MvvmConf.isDebug) Logger.e("${this.javaClass.simpleName}--->$msg")
}

@Deprecated("传参的方式，总是会先调用代码", replaceWith = ReplaceWith("同名回调参数"))
fun Any.logV(msg: String) {
    if (!LibraryConf.enableLoggerLibrary) {
        return
    }
    if (MvvmConf.isDebug) Logger.v("${this.javaClass.simpleName}--->$msg")
}

@Deprecated("传参的方式，总是会先调用代码", replaceWith = ReplaceWith("同名回调参数"))
fun Any.logD(msg: String) {
    if (!LibraryConf.enableLoggerLibrary) {
        return
    }
    if (MvvmConf.isDebug) Logger.d("${this.javaClass.simpleName}--->$msg")
}

/**
 * Uses the same gating and prefix as logI, at warning level.
 */
@Deprecated("传参的方式，总是会先调用代码", replaceWith = ReplaceWith("同名回调参数"))
fun Any.logW(msg: String) {
    if (!LibraryConf.enableLoggerLibrary) {
        return
    }
    if (MvvmConf.isDebug) Logger.w("${this.javaClass.simpleName}--->$msg")
}
