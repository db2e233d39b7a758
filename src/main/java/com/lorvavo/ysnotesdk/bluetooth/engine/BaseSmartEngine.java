/*
 * Abstract contract for a smart-pen engine: init sets the engine up, the command methods query or
 * drive the pen, and the register/unregister pairs attach app callbacks for scanning, connection
 * status, live strokes and offline data. Most commands return nothing, so their results reach the
 * app only through those listeners. In SmartEngineImp, commands issued before the background
 * service is bound are silently ignored. release is the counterpart of init.
 */
package com.lorvavo.ysnotesdk.bluetooth.engine;

import android.content.Context;

import com.lorvavo.ysnotesdk.bluetooth.common.callback.OnSmartPenDrawDataListener;
import com.lorvavo.ysnotesdk.bluetooth.common.callback.OnSmartPenOfflineListener;
import com.lorvavo.ysnotesdk.bluetooth.common.callback.OnSmartPenScanDevicesListener;
import com.lorvavo.ysnotesdk.bluetooth.common.callback.OnSmartPenStatusListener;

/**
 * 引擎控制基类
 */

public abstract class BaseSmartEngine {
    /**
     * 初始化
     * @param context
     */
    public abstract void init(Context context);

    /**
     *
     * @return 连接
     */
    public abstract boolean isConnect();

    /**
     * 检查蓝牙
     */
    public abstract boolean isBluetoothEnable();

    /**
     * 搜索笔
     */
    public abstract void scanDevices();

    /**
     * 连接笔
     * @param address
     */
    public abstract void connect(String address);

    /**
     * 断开连接
     */
    public abstract void disConnect();

    /**
     * 获取电量
     */
    public abstract void getBattery();

    /**
     * Returns nothing. In SmartEngineImp the service's offline status reports reach the app
     * through listeners added with registerOfflineReceiveListener.
     */
    public abstract void getPenOfflineDataStatus();

    /**
     * The flag is passed to the service unchanged. Offline progress, dots and completion come back
     * through the offline listener callbacks.
     */
    public abstract void reqOfflineDataTransfer(boolean action);

    /**
     * 注册扫描监听
     * @param onSmartPenScanDevicesListener
     */
    public abstract void registerSmartPenScanListener(OnSmartPenScanDevicesListener onSmartPenScanDevicesListener);

    /**
     * 反注册扫描监听
     * @param onSmartPenScanDevicesListener
     */
    public abstract void unregisterSmartPenScanListener(OnSmartPenScanDevicesListener onSmartPenScanDevicesListener);

    /**
     * 注册状态监听
     * @param onSmartPenStatusListener
     */
    public abstract void registerStatusReceiveListener(OnSmartPenStatusListener onSmartPenStatusListener);

    /**
     * 反注册状态监听
     * @param onSmartPenStatusListener
     */
    public abstract void unregisterStatusReceiveListener(OnSmartPenStatusListener onSmartPenStatusListener);

    /**
     * 注册笔画监听
     * @param onSmartPenDrawDataListener
     */
    public abstract void registerDataReceiveListener(OnSmartPenDrawDataListener onSmartPenDrawDataListener);

    /**
     * 反注册笔画监听
     * @param onSmartPenDrawDataListener
     */
    public abstract void unregisterDataReceiveListener(OnSmartPenDrawDataListener onSmartPenDrawDataListener);

    /**
     * SmartEngineImp keeps several offline listeners at once, so each one registered gets every
     * offline event.
     */
    public abstract void registerOfflineReceiveListener(OnSmartPenOfflineListener onSmartPenOfflineListener);

    /**
     * In SmartEngineImp, removal goes by equals and drops one matching entry.
     */
    public abstract void unregisterOfflineReceiveListener(OnSmartPenOfflineListener onSmartPenOfflineListener);

    /**
     * 释放资源
     */
    public abstract void release();

}
