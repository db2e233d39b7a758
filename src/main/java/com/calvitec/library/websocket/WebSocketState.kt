/*
 * Lists three connection states; nothing here moves between them.
 */
package com.calvitec.library.websocket

/**
 * WebSocket 连接状态
 */
enum class WebSocketState {
    NoConnect, Connecting, Connected
}
