package com.lorvavo.ysnotesdk.bluetooth.common.smartpen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;


/**
 * Binder interface of the pen service (BluetoothBleService).
 * The service runs in the app's own process, so the binder is a plain Java object: asInterface hands back
 * the same object and calls are direct.
 */
public interface SmartPen extends IInterface {
    void registerDataReceiveListener(OnDataReceiveListener listener) throws RemoteException;

    void unregisterDataReceiveListener(OnDataReceiveListener listener) throws RemoteException;

    void registerStatusReceiveListener(OnStatusReceiveListener listener) throws RemoteException;

    void unregisterStatusReceiveListener(OnStatusReceiveListener listener) throws RemoteException;

    void registerSmartPenScanListener(OnScanReceiveListener listener) throws RemoteException;

    void unregisterSmartPenScanListener(OnScanReceiveListener listener) throws RemoteException;

    void registerOnOfflineReceiveListener(OnOfflineReceiveListener listener) throws RemoteException;

    void unregisterOnOfflineReceiveListener(OnOfflineReceiveListener listener) throws RemoteException;

    void scanDevices() throws RemoteException;

    void connect(String macAddress) throws RemoteException;

    void disConnect() throws RemoteException;

    void getBattery() throws RemoteException;

    void getPenAllStatus() throws RemoteException;

    void getPenOfflineDataStatus() throws RemoteException;

    void reqOfflineDataTransfer(boolean isDelete) throws RemoteException;

    boolean isConnect() throws RemoteException;

    boolean isBluetoothEnable() throws RemoteException;

    abstract class Stub extends Binder implements SmartPen {
        public static SmartPen asInterface(IBinder obj) {
            return obj instanceof SmartPen ? (SmartPen) obj : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
