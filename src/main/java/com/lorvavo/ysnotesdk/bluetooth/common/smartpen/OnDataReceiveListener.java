package com.lorvavo.ysnotesdk.bluetooth.common.smartpen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.lorvavo.ysnotesdk.bluetooth.common.bean.MyDot;

/**
 * Callback of the pen service: a live dot written by the pen.
 * The service runs in the app's own process, so the binder is a plain Java object: asInterface hands back
 * the same object and calls are direct.
 */
public interface OnDataReceiveListener extends IInterface {
    void onDotReceive(MyDot dot) throws RemoteException;

    abstract class Stub extends Binder implements OnDataReceiveListener {
        public static OnDataReceiveListener asInterface(IBinder obj) {
            return obj instanceof OnDataReceiveListener ? (OnDataReceiveListener) obj : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
