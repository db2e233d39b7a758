package com.lorvavo.ysnotesdk.bluetooth.common;

/**
 * 智能笔常量
 */
public class SmartPenConstant {

    /**
     * 服务连接成功
     */
    public static final int SMART_PEN_STATE_SERVER_SUCCESS = 0;

    /**
     * 连接状态：已连接
     */
    public final static int SMART_PEN_CONNECT_STATE_CONNECTED = 1;

    /**
     * 连接状态：未连接
     */
    public final static int SMART_PEN_CONNECT_STATE_UNCONNECTED = 2;

    /**
     * 连接状态：连接中
     */
    public final static int SMART_PEN_CONNECT_STATE_CONNECTING = 3;

    /**
     * 连接结果：成功
     */
    public final static int SMART_PEN_CONNECT_RESULT_SUCCESS = 4;

    /**
     * 连接结果：失败
     */
    public final static int SMART_PEN_CONNECT_RESULT_FAILURE = 5;

    /**
     * 连接结果：进行中
     */
    public final static int SMART_PEN_CONNECT_RESULT_UNDERWAY = 6;
    /**
     * 显示智能笔扫描连接弹窗 需先扫描
     */
    public final static int SMART_PEN_CONNECT_SHOW_SCAN = 7;
    /**
     * 设备断开
     */
    public final static int SMART_PEN_CONNECT_RESULT_DISCONNECT = 8;

}
