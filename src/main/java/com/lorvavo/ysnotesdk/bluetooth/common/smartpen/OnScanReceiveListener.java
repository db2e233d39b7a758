package com.lorvavo.ysnotesdk.bluetooth.common.smartpen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.lorvavo.ysnotesdk.bluetooth.common.bean.SmartPenDevice;

/**
 * Callback of the pen service: a pen found by a scan.
 * The service runs in the app's own process, so the binder is a plain Java object: asInterface hands back
 * the same object and calls are direct.
 */
public interface OnScanReceiveListener extends IInterface {
    void onScanResult(SmartPenDevice device) throws RemoteException;

    abstract class Stub extends Binder implements OnScanReceiveListener {
        public static OnScanReceiveListener asInterface(IBinder obj) {
            return obj instanceof OnScanReceiveListener ? (OnScanReceiveListener) obj : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
