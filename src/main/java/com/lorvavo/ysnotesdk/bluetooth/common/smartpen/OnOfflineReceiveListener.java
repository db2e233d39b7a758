package com.lorvavo.ysnotesdk.bluetooth.common.smartpen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.lorvavo.ysnotesdk.bluetooth.common.bean.MyDot;

/**
 * Callback of the pen service: dots the pen stored while it was not connected.
 * The service runs in the app's own process, so the binder is a plain Java object: asInterface hands back
 * the same object and calls are direct.
 */
public interface OnOfflineReceiveListener extends IInterface {
    void onOfflineDataStatus(boolean isExist) throws RemoteException;

    void onFinishedOfflineDownload(boolean isSuccess) throws RemoteException;

    void onReceiveOfflineProgress(int progress) throws RemoteException;

    void onReceiveOfflineStrokes(MyDot dot) throws RemoteException;

    abstract class Stub extends Binder implements OnOfflineReceiveListener {
        public static OnOfflineReceiveListener asInterface(IBinder obj) {
            return obj instanceof OnOfflineReceiveListener ? (OnOfflineReceiveListener) obj : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
