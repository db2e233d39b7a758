/*
 * Implements the connection-state and auto-reconnect parts of IWebSocket, leaving connect and the
 * transport to subclasses. Changes to webSocketState are logged in debug builds and forwarded to
 * the status listener. enableAutoConnectTask starts or stops a self-reposting Runnable on
 * mainHandler. On each run it calls connect() when the task is enabled, the network is up and the
 * state is NoConnect, then schedules itself again.
 */
package com.calvitec.library.websocket

import android.util.Log
import com.orhanobut.logger.Logger
import com.calvitec.mvvm.LibraryConf
import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.mainHandler
import com.calvitec.mvvm.utils.`object`.NetWorkObj

/**
 * 1. WebSocket 状态变化
 * 2. 断开连接
 * 3. 接受消息
 * 4. 实现自动连接检查task
 */
abstract class BaseWebSocket : IWebSocket {

    /**
     * 开启对应的检查 Task
     */
    private var enableAutoTask = false

    /**
     * 手动定义的检查task监听
     */
    private var taskRunListener: ((IWebSocket)->Unit)? = null

    /**
     * 检查间隔
     */
    private var checkConnectTaskDuration = 10 * 1000L

    /**
     * Protected so subclasses can deliver incoming messages through it.
     */
    protected var onMessageCall: ((Any) -> Unit)? = null
    private var onSocketStatusChangeCall: ((WebSocketState) -> Unit)? = null

    open var webSocketState: WebSocketState = WebSocketState.NoConnect
        set(value) {
            field = value
            if (MvvmConf.isDebug) {
                val msg = "BaseWebSocket 连接状态发生变化：$value"
                if (LibraryConf.enableLoggerLibrary) {
                    Logger.i(msg)
                } else {
                    Log.i(javaClass.name, msg)
                }
            }
            onSocketStatusChangeCall?.invoke(value)
        }

    /**
     * @param enable 是否开启检查线程
     * @param duration 检查间隔
     * @param taskRunListener 每次检查线程执行回调
     */
    override fun enableAutoConnectTask(enable: Boolean, duration: Long?, taskRunListener: ((IWebSocket)->Unit)?) {
        this.enableAutoTask = enable
        this.taskRunListener = taskRunListener
        // A null or negative duration keeps the previous interval, which starts at 10,000 ms.
        if (duration != null && duration >= 0) {
            checkConnectTaskDuration = duration
        }
        if (MvvmConf.isDebug) {
            val msg = "BaseWebSocket enableAutoConnectTask：$enableAutoTask"
            if (LibraryConf.enableLoggerLibrary) {
                Logger.i(msg)
            } else {
                Log.i(javaClass.name, msg)
            }
        }
        // Pending runs are cleared first, so enabling twice never leaves two check chains running.
        mainHandler.removeCallbacks(autoConnectRun)
        if (enable) {
            // The first check is queued without delay, and later checks wait
            // checkConnectTaskDuration.
            mainHandler.post(autoConnectRun)
        }
    }

    override fun disConnect() {
        // Only stops the check loop. The state is not changed here.
        enableAutoConnectTask(false)
    }

    override fun setOnReceiveMessageListener(onMessage: (Any) -> Unit) {
        this.onMessageCall = onMessage
    }

    override fun setOnConnectListener(onSocketStatusChange: (WebSocketState) -> Unit) {
        this.onSocketStatusChangeCall = onSocketStatusChange
    }

    override fun isConnect(): Boolean {
        return webSocketState == WebSocketState.Connected
    }

    private fun isCanAutoConnect(): Boolean {
        // Reconnection is attempted only from NoConnect, so any other state is left alone.
        return enableAutoTask && NetWorkObj.isNetWorkConnect && webSocketState == WebSocketState.NoConnect
    }

    private val autoConnectRun = object : Runnable {
        override fun run() {
            if (MvvmConf.isDebug) {
                val msg = "BaseWebSocket 检查连接状态：${webSocketState}"
                if (LibraryConf.enableLoggerLibrary) {
                    Logger.i(msg)
                } else {
                    Log.i(javaClass.name, msg)
                }
            }
            if (isCanAutoConnect()) {
                if (MvvmConf.isDebug) {
                    val msg = "BaseWebSocket 可以自动重连：${webSocketState}"
                    if (LibraryConf.enableLoggerLibrary) {
                        Logger.i(msg)
                    } else {
                        Log.i(javaClass.name, msg)
                    }
                }
                connect()
            }
            // Once disabled, the chain ends after this run, but taskRunListener still fires for
            // this final run.
            if (enableAutoTask)
                mainHandler.postDelayed(this, checkConnectTaskDuration)
            taskRunListener?.invoke(this@BaseWebSocket)
        }
    }
}
