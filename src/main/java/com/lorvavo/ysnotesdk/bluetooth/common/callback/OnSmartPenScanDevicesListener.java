package com.lorvavo.ysnotesdk.bluetooth.common.callback;

import com.lorvavo.ysnotesdk.bluetooth.common.bean.SmartPenDevice;

/**
 * 设备扫描监听
 */
public interface OnSmartPenScanDevicesListener {
    /**
     * 搜索结果
     *
     * @param pmyDeviceNotes 扫描到的设备
     */
    void onScanResult(SmartPenDevice pmyDeviceNotes);
}
