package com.lorvavo.ysnotesdk.bluetooth.common.callback;

import com.lorvavo.ysnotesdk.bluetooth.common.bean.MyPenStatus;

/**
 * 智能笔状态回调
 */
public interface OnSmartPenStatusListener {
    /**
     * 设备连接状态回调
     *
     * @param action     连接状态，取值见 SmartPenConstant
     * @param deviceName 设备名称
     */
    void onSmartPenConnectStatusResult(int action, String deviceName);

    /**
     * 智能笔电量回调
     *
     * @param battery 电量
     * @param isCharging 是否在充电状态
     * @param deviceName 设备名称
     */
    void onSmartPenBatteryResult(int battery,boolean isCharging, String deviceName);

    /**
     * 获取完整智能笔状态回调
     * @param myPenStatus 智能笔状态
     */
    void onSmartPenAllStatusResult( MyPenStatus myPenStatus);
}
