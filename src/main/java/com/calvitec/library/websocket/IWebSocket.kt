/*
 * Defines the socket contract used throughout the library: connecting, sending, a periodic
 * auto-connect check, and callbacks for received messages and state changes.
 */
package com.calvitec.library.websocket

interface IWebSocket {

    /**
     * 获取实现库的WebSocket对象
     */
    fun getRealWebSocket(): Any?

    /**
     * 连接WebSocket
     */
    fun connect()

    /**
     * Has an empty default body, so implementations need not override it.
     */
    fun addConnectListener() {
    }

    /**
     * 检查是否连接
     */
    fun isConnect(): Boolean

    /**
     * 断开连接
     */
    fun disConnect()

    /**
     * 发送消息
     */
    fun sendMessage(msg: Any?): Boolean

    /**
     * 等待连接后发送消息
     */
    fun sendMessageWaitConnect(msg: Any?)

    /**
     * 是否开启检查线程
     */
    fun enableAutoConnectTask(enable: Boolean, duration: Long? = null, taskRunListener: ((IWebSocket)->Unit)? = null)

    /**
     * 设置接收消息回调
     */
    fun setOnReceiveMessageListener(onMessage: (Any)->Unit)

    /**
     * 设置连接状态变化回调
     */
    fun setOnConnectListener(onSocketStatusChange: (WebSocketState)->Unit)

}
