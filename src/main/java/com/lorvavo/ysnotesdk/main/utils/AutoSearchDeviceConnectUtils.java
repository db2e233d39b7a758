/*
 * Waits up to six seconds for a scan to report a pen with a given MAC address, and connects to it
 * if one is found. auto registers this object as the scan listener, starts a scan and schedules
 * the shared runnable for six seconds later. A matching scan result sets the flag and runs that
 * runnable at once on the main-looper handler instead. The runnable connects only when the flag is
 * set, then unregisters the listener and clears the flag.
 */
package com.lorvavo.ysnotesdk.main.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorvavo.ysnotesdk.bluetooth.common.bean.SmartPenDevice;
import com.lorvavo.ysnotesdk.bluetooth.common.callback.OnSmartPenScanDevicesListener;
import com.lorvavo.ysnotesdk.bluetooth.engine.SmartEngine;
import com.lorvavo.ysnotesdk.logs.SmartPenLog;

public class AutoSearchDeviceConnectUtils implements OnSmartPenScanDevicesListener {
    private Handler mHandler;
    private String currentMac;
    /**
     * Set by the first matching result; while it is set, later scan results are ignored.
     */
    private boolean isTrue = false;
    private AutoSearchDeviceConnectUtils() {
    }

    private static class Holder {
        private static AutoSearchDeviceConnectUtils mInstance = new AutoSearchDeviceConnectUtils();
    }

    public static AutoSearchDeviceConnectUtils getInstance() {
        return Holder.mInstance;
    }

    @Override
    public void onScanResult(SmartPenDevice smartPenDevice) {
        if (isTrue) {
            return;
        }

        if (TextUtils.equals(smartPenDevice.getMacAddress(), currentMac)) {
            isTrue = true;
            // Cancels the pending six-second post so the runnable runs once for this search, not
            // twice.
            mHandler.removeCallbacks(runnable);
            mHandler.post(runnable);
        }
    }

    public void auto(String mac) {
        SmartPenLog.d("AutoSearchDeviceConnectUtils", "注册");
        SmartEngine.getInstance().registerSmartPenScanListener(this);
        SmartEngine.getInstance().scanDevices();
        if (mHandler == null)
            mHandler = new Handler(Looper.getMainLooper());

        currentMac = mac;
        mHandler.postDelayed(runnable,6 * 1000);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isTrue)
                SmartEngine.getInstance().connect(currentMac);
            SmartEngine.getInstance().unregisterSmartPenScanListener(AutoSearchDeviceConnectUtils.this);
            SmartPenLog.d("AutoSearchDeviceConnectUtils","注销");
            isTrue = false;
        }
    };

}
