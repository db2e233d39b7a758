/*
 * Creates Retrofit service proxies and runs their calls. Two factories fix the client (default
 * okHttpClient) and register MyGsonConverterFactory, one of them with a result callback. The third
 * leaves all setup to a caller block. The extensions either enqueue calls with success and fail
 * lambdas or execute them blocking.
 */
package com.calvitec.mvvm.utils.net

import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.okHttpClient
import com.calvitec.mvvm.utils.net.gson_adapter.MyGsonConverterFactory
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

inline fun <reified T> createRetrofitApi(
    baseUrl: String,
    client: OkHttpClient = okHttpClient
): T {
    val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(MyGsonConverterFactory.create<Any>(null))
        .build()
    return retrofit.create(T::class.java)
}

inline fun <reified T, Bean> createRetrofitApiWithResultCall(
    baseUrl: String,
    client: OkHttpClient = okHttpClient,
    noinline resultCall: (data: Bean?, err: Throwable?, convertedData: Any?) -> Unit
): T {
    val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(MyGsonConverterFactory.create(resultCall))
        .build()
    return retrofit.create(T::class.java)
}

inline fun <reified T> createCustomRetrofitApi(
    baseUrl: String,
    noinline builder: (Retrofit.Builder.() -> Unit)? = null
): T {
    val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .apply {
            // Without a builder block, no converter is added and Retrofit falls back to its own
            // default OkHttpClient.
            builder?.let {
                it()
            }
        }
        .build()
    return retrofit.create(T::class.java)
}

inline fun <T> Call<T>.sendAsync(
    crossinline success: T.() -> Unit,
    noinline fail: ((Throwable) -> Unit)? = null
) {
    enqueue(object : Callback<T> {
        override fun onFailure(call: Call<T>, t: Throwable) {
            fail?.let {
                it(t)
            }
            // fail runs before the debug trace, so with fail null a failure is silent outside
            // debug builds.
            if (MvvmConf.isDebug) {
                t?.printStackTrace()
            }
        }

        override fun onResponse(call: Call<T>, response: Response<T>?) {
            // Retrofit's body() is null for non-2xx responses and for empty bodies, so those reach
            // fail and never success.
            response?.body().let {
                if (it == null) {
                    fail?.let { f ->
                        f(Throwable("response.body is null"))
                    }
                } else {
                    success.invoke(it)
                }
            }
        }
    })
}

fun <T> Call<T>.sendAsync(
    callback: Callback<T>
) {
    enqueue(callback)
}

fun <T> Call<T>.sendAwait(): Response<T> {
    // Blocks the calling thread and throws on I/O failure, so it must not run on the Android main
    // thread.
    return execute()
}
