/*
 * Wraps an OkHttp WebSocket behind BaseWebSocket, with the shared webSocketState inherited from
 * that base class acting as the gate for every operation. connect() opens a socket only from
 * NoConnect and hands socketListener to OkHttp. The listener moves the state to Connected on open
 * and back to NoConnect on failure or close, and passes incoming text and binary frames to
 * onMessageCall. Sends go through only while Connected, and a rejected send also drops the state
 * to NoConnect so that a later connect() can reopen.
 */
package com.calvitec.library.websocket.okhttp

import android.util.Log
import com.orhanobut.logger.Logger
import com.calvitec.library.websocket.BaseWebSocket
import com.calvitec.library.websocket.WebSocketState
import com.calvitec.mvvm.LibraryConf
import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.okHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * Okhttp scaffolding WebSocket
 * @property webSocketUrl String
 * @property socketListener WebSocketListener
 * @property webSocket WebSocket?
 * @constructor
 */
class OKHttpWebSocketImpl(private val webSocketUrl: String) : BaseWebSocket() {

    /**
     * Assigned by connect() and kept after a close, so it can point to a dead socket; sends are
     * guarded by webSocketState rather than by this being non-null.
     */
    private var webSocket: WebSocket? = null

    /**
     * Only onOpen, onFailure and onClosed change webSocketState; onClosing just logs, so the state
     * stays Connected until onClosed or onFailure arrives.
     */
    private val socketListener: WebSocketListener = object : WebSocketListener() {

        override fun onOpen(webSocket: WebSocket, response: Response) {
            super.onOpen(webSocket, response)
            if (MvvmConf.isDebug) {
                val log = "WebSocket-->onOpen"
                if (LibraryConf.enableLoggerLibrary) {
                    Logger.i(log)
                } else {
                    Log.i(javaClass.name, log)
                }
            }
            webSocketState = WebSocketState.Connected
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            super.onFailure(webSocket, t, response)
            if (MvvmConf.isDebug) {
                val log = "WebSocket-->onFailure:" + t.message
                if (LibraryConf.enableLoggerLibrary) {
                    Logger.i(log)
                } else {
                    Log.i(javaClass.name, log)
                }
            }
            webSocketState = WebSocketState.NoConnect
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosing(webSocket, code, reason)
            if (MvvmConf.isDebug) {
                val log = "WebSocket-->onClosing:$code,$reason"
                if (LibraryConf.enableLoggerLibrary) {
                    Logger.i(log)
                } else {
                    Log.i(javaClass.name, log)
                }
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            super.onMessage(webSocket, text)
            // Text frames reach the callback before the debug log, while binary frames are logged
            // first; either way the callback receives the raw payload.
            onMessageCall?.invoke(text)
            if (MvvmConf.isDebug) {
                val log = "WebSocket-->onMessage:$text"
                if (LibraryConf.enableLoggerLibrary) {
                    Logger.i(log)
                } else {
                    Log.i(javaClass.name, log)
                }
            }
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            super.onMessage(webSocket, bytes)
            if (MvvmConf.isDebug) {
                val log = "WebSocket-->onMessage:ByteString"
                if (LibraryConf.enableLoggerLibrary) {
                    Logger.i(log)
                } else {
                    Log.i(javaClass.name, log)
                }
            }
            onMessageCall?.invoke(bytes)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosed(webSocket, code, reason)
            if (MvvmConf.isDebug) {
                val log = "WebSocket-->onClosing:$code,$reason"
                if (LibraryConf.enableLoggerLibrary) {
                    Logger.i(log)
                } else {
                    Log.i(javaClass.name, log)
                }
            }
            webSocketState = WebSocketState.NoConnect
        }
    }

    override fun connect() {
        // Setting Connecting before newWebSocket means a second connect() made while the handshake
        // is pending does nothing, because only NoConnect passes this check.
        if (webSocketState == WebSocketState.NoConnect) {
            webSocketState = WebSocketState.Connecting
            val request = Request.Builder().url(webSocketUrl).build()
            webSocket = okHttpClient.newWebSocket(request, socketListener)
        }
    }

    override fun disConnect() {
        super.disConnect()
        // Any exception thrown by cancel is swallowed and is printed only when MvvmConf.isDebug is
        // true.
        kotlin.runCatching {
            webSocket?.cancel()
        }.onFailure { throwable ->
            if (MvvmConf.isDebug) throwable.printStackTrace()
        }
    }

    override fun sendMessage(msg: Any?): Boolean {
        // A null or any other type falls through to false without touching the socket; for
        // example, an Int returns false.
        return when (msg) {
            is String -> sendText(msg)
            is ByteArray -> sendByteArray(msg)
            else -> false
        }
    }

    override fun sendMessageWaitConnect(msg: Any?) {
    }

    private fun sendText(msg: String?): Boolean {
        if (msg == null) return false
        if (webSocketState != WebSocketState.Connected) {
            return false
        }
        // This is false both when webSocket is null and when OkHttp's send rejects the message,
        // and in either case the state drops to NoConnect.
        if (webSocket?.send(msg) == true) {
            return true
        }
        webSocketState = WebSocketState.NoConnect
        return false
    }

    private fun sendByteArray(msg: ByteArray?): Boolean {
        if (msg == null) return false
        if (webSocketState != WebSocketState.Connected) {
            return false
        }
        // The spread copies the array into an okio ByteString, which is sent as a binary frame.
        if (webSocket?.send(ByteString.of(*msg)) == true) {
            return true
        }
        webSocketState = WebSocketState.NoConnect
        return false
    }

    /**
     * Returns the underlying OkHttp WebSocket, or null before the first connect().
     */
    override fun getRealWebSocket(): Any? {
        return webSocket
    }

}
