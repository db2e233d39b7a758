package com.lorvavo.ysnotesdk.bluetooth.common.callback;

import com.lorvavo.ysnotesdk.bluetooth.common.bean.MyDot;

/**
 * 读取离线手写数据回调
 */
public interface OnSmartPenOfflineListener {


    /**
     * 接收到离线数据笔迹
     *
     * @param dot 笔迹点
     */
    void onReceiveOfflineStrokes(MyDot dot);

    /**
     * 实时刷新进度回调
     *
     * @param progress 进度
     */
    void onReceiveOfflineProgress( int progress);

    /**
     * @param isSuccess true 下载完成  false 下载失败
     */
    void onFinishedOfflineDownload( boolean isSuccess);

    /**
     * 是否有离线数据回调
     * @param has 是否有离线数据
     */
    void onOfflineDataStatus( boolean has);
}
