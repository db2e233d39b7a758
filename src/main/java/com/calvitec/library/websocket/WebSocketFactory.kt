/*
 * Builds every socket as an OKHttpWebSocketImpl, so callers only depend on IWebSocket.
 */
package com.calvitec.library.websocket

import com.calvitec.library.websocket.okhttp.OKHttpWebSocketImpl

object WebSocketFactory {

    fun createWebSocket(url: String): IWebSocket {
        return OKHttpWebSocketImpl(url)
    }

}
