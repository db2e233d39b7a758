package com.calvitec.mvvm.utils.net.gson_adapter

import com.calvitec.mvvm.gson
import com.google.gson.reflect.TypeToken
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Gson 转换器：每次转换的结果或错误都交给 resultCall(data, err, 响应原文)
 */
class MyGsonConverterFactory private constructor(
    private val resultCall: ((Any?, Throwable?, Any?) -> Unit)?
) : Converter.Factory() {

    companion object {
        /**
         * resultCall 的 data 是转换后的对象，T 为接口方法的返回类型；传 null 时不回调
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> create(resultCall: ((data: T?, err: Throwable?, convertedData: Any?) -> Unit)?) =
            MyGsonConverterFactory(resultCall as ((Any?, Throwable?, Any?) -> Unit)?)
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return Converter<ResponseBody, Any?> { body ->
            val text = body.use { it.string() }
            try {
                adapter.fromJson(text).also { resultCall?.invoke(it, null, text) }
            } catch (e: Throwable) {
                resultCall?.invoke(null, e, text)
                throw e
            }
        }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> {
        return Converter<Any?, RequestBody> { value ->
            gson.toJson(value, type).toRequestBody("application/json; charset=UTF-8".toMediaType())
        }
    }
}
