/*
 * Holds one result record: a status (Running, Success or Error), optional data, and a server code
 * and message. success, running and error set the status but keep the stored code and message, and
 * for running and error the stored data, wherever the matching argument is null.
 */
package com.calvitec.mvvm.base.livedata

/**
 * 数据, 携带服务器状态code消息；  用一个对象去存数据，携带各种状态
 */
class StatusData<T> {

    companion object{

        const val Running = 1   /** 加载或正在运行中 */
        const val Success = 2   /** 已成功 */
        const val Error = 3     /** 加载失败 */
    }

    /**
     * Starts equal to Running, so a new instance reads as running.
     */
    private var _status: Int = 1
    val status: Int
        get() = _status

    private var _data: T? = null
    val data: T?
        get() = _data

    private var _code: Int? = null
    val code: Int?
        get() = _code

    private var _message: String? = null
    val message: String?
        get() = _message

    fun setValue(status: Int, data: T?, code: Int?, message: String?) {
        _status = status
        _data = data
        _code = code
        _message = message
    }

    fun success(data: T, code: Int? = null, message: String? = null){
        setValue(Success, data, code ?: _code, message ?:  _message)
    }

    fun running(data: T? = null, code: Int? = null, message: String? = null){
        setValue(Running, data ?: _data, code ?: _code, message ?:  _message)
    }

    fun error(message: String, data: T? = null, code: Int? = null){
        // The message is always replaced here, while a null data keeps the stored data, so data
        // from an earlier success survives an error.
        setValue(Error, data ?: _data, code ?: _code, message)
    }
}
