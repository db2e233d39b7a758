package com.lorvavo.ysnotesdk.bluetooth.common.smartpen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.lorvavo.ysnotesdk.bluetooth.common.bean.MyPenStatus;

/**
 * Callback of the pen service: connection status, battery and the pen's status block.
 * The service runs in the app's own process, so the binder is a plain Java object: asInterface hands back
 * the same object and calls are direct.
 */
public interface OnStatusReceiveListener extends IInterface {
    void onSmartPenConnectStatusResult(int status, String address) throws RemoteException;

    void onSmartPenBatteryResult(int electric, boolean charging, String address) throws RemoteException;

    void onSmartPenInfoStatusResult(MyPenStatus myPenStatus) throws RemoteException;

    abstract class Stub extends Binder implements OnStatusReceiveListener {
        public static OnStatusReceiveListener asInterface(IBinder obj) {
            return obj instanceof OnStatusReceiveListener ? (OnStatusReceiveListener) obj : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
