/*
 * Acts as the client of a bound BluetoothBleService. init binds it, and once the connection
 * arrives the SmartPen binder interface is stored and four binder stubs are registered with it.
 * Those stubs fan service callbacks out to app listeners, which are kept in copy-on-write lists;
 * the scan listener has a single slot instead. Every command forwards to smartPen only while it is
 * non-null and swallows RemoteException, so before binding completes, calls do nothing and boolean
 * queries return false. release unregisters the stubs, disconnects the pen, clears the listeners
 * and unbinds.
 */
package com.lorvavo.ysnotesdk.bluetooth.engine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lorvavo.ysnotesdk.bluetooth.common.bean.MyDot;
import com.lorvavo.ysnotesdk.bluetooth.common.bean.MyPenStatus;
import com.lorvavo.ysnotesdk.bluetooth.common.bean.SmartPenDevice;
import com.lorvavo.ysnotesdk.bluetooth.common.callback.OnSmartPenDrawDataListener;
import com.lorvavo.ysnotesdk.bluetooth.common.callback.OnSmartPenOfflineListener;
import com.lorvavo.ysnotesdk.bluetooth.common.callback.OnSmartPenScanDevicesListener;
import com.lorvavo.ysnotesdk.bluetooth.common.callback.OnSmartPenStatusListener;
import com.lorvavo.ysnotesdk.bluetooth.common.service.BluetoothBleService;
import com.lorvavo.ysnotesdk.bluetooth.common.smartpen.OnDataReceiveListener;
import com.lorvavo.ysnotesdk.bluetooth.common.smartpen.OnOfflineReceiveListener;
import com.lorvavo.ysnotesdk.bluetooth.common.smartpen.OnScanReceiveListener;
import com.lorvavo.ysnotesdk.bluetooth.common.smartpen.OnStatusReceiveListener;
import com.lorvavo.ysnotesdk.bluetooth.common.smartpen.SmartPen;
import com.tqltech.tqlpencomm.util.BLELogUtil;

import java.util.concurrent.CopyOnWriteArrayList;

public class SmartEngineImp extends BaseSmartEngine {
    private static final String TAG = SmartEngineImp.class.getSimpleName();

    /**
     * Set by init and nulled by release, which treats a non-null context as the sign that a
     * binding is active.
     */
    private Context context;
    /**
     * Assigned in onServiceConnected and nulled in onServiceDisconnected. Every forwarding method
     * checks it for null.
     */
    private SmartPen smartPen;

    /**
     * Holds only one scan listener: registering a second one replaces the first.
     */
    private OnSmartPenScanDevicesListener onSmartPenScanDevicesListener;

    /**
     * Callbacks iterate these lists on binder threads while the app may add or remove listeners.
     * Copy-on-write iteration works on a snapshot, so it never throws
     * ConcurrentModificationException. Duplicates are allowed, and a listener added twice is
     * called twice.
     */
    private CopyOnWriteArrayList<OnSmartPenDrawDataListener> onSmartPenDrawDataListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnSmartPenStatusListener> onSmartPenStatusListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnSmartPenOfflineListener> onSmartPenOfflineListeners = new CopyOnWriteArrayList<>();

    /**
     * Receives scan results from the service. A result is dropped when no scan listener is set.
     */
    private OnScanReceiveListener onSmartPenScanListener = new OnScanReceiveListener.Stub() {
        @Override
        public void onScanResult(SmartPenDevice smartPenDevice) throws RemoteException {
            if(onSmartPenScanDevicesListener!=null){
                onSmartPenScanDevicesListener.onScanResult(smartPenDevice);
            }
        }
    };

    private OnStatusReceiveListener onSmartPenStatusReceiveListener = new OnStatusReceiveListener.Stub() {
        @Override
        public void onSmartPenConnectStatusResult(int status, String address) throws RemoteException {
            // Any listener exception propagates out of this loop, and the listeners after it are
            // skipped.
            for(OnSmartPenStatusListener onSmartPenStatusListener : onSmartPenStatusListeners){
                onSmartPenStatusListener.onSmartPenConnectStatusResult(status, address);
            }
        }

        @Override
        public void onSmartPenBatteryResult(int electric, boolean charging, String address) throws RemoteException {
            for(OnSmartPenStatusListener onSmartPenStatusListener : onSmartPenStatusListeners){
                onSmartPenStatusListener.onSmartPenBatteryResult(electric, charging, address);
            }
        }

        // The service's info-status callback is delivered to the app as onSmartPenAllStatusResult.
        @Override
        public void onSmartPenInfoStatusResult(MyPenStatus myPenStatus) throws RemoteException {
            for(OnSmartPenStatusListener onSmartPenStatusListener : onSmartPenStatusListeners){
                onSmartPenStatusListener.onSmartPenAllStatusResult(myPenStatus);
            }
        }
    };

    /**
     * Relays the four offline events to each registered offline listener, in the order the service
     * sends them.
     */
    private OnOfflineReceiveListener onOfflineReceiveListener = new OnOfflineReceiveListener.Stub() {
        @Override
        public void onOfflineDataStatus(boolean isExist) throws RemoteException {
            for (OnSmartPenOfflineListener onSmartPenOfflineListener : onSmartPenOfflineListeners) {
                onSmartPenOfflineListener.onOfflineDataStatus(isExist);
            }
        }

        @Override
        public void onFinishedOfflineDownload(boolean isSuccess) throws RemoteException {
            for (OnSmartPenOfflineListener onSmartPenOfflineListener : onSmartPenOfflineListeners) {
                onSmartPenOfflineListener.onFinishedOfflineDownload(isSuccess);
            }
        }

        @Override
        public void onReceiveOfflineProgress(int progress) throws RemoteException {
            for (OnSmartPenOfflineListener onSmartPenOfflineListener : onSmartPenOfflineListeners) {
                onSmartPenOfflineListener.onReceiveOfflineProgress(progress);
            }
        }

        @Override
        public void onReceiveOfflineStrokes(MyDot dot) throws RemoteException {
            for (OnSmartPenOfflineListener onSmartPenOfflineListener : onSmartPenOfflineListeners) {
                onSmartPenOfflineListener.onReceiveOfflineStrokes(dot);
            }
        }
    };

    /**
     * Called by the service for each live pen dot, which is passed unchanged to every draw
     * listener.
     */
    private OnDataReceiveListener onSmartPenDataReceiveListener = new OnDataReceiveListener.Stub() {
        @Override
        public void onDotReceive(MyDot myDot) throws RemoteException {
            for(OnSmartPenDrawDataListener onSmartPenDrawDataListener : onSmartPenDrawDataListeners){
                onSmartPenDrawDataListener.onDotReceive(myDot);
            }
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // asInterface turns the binder into a SmartPen proxy, or returns the local object when
            // the service runs in this process.
            smartPen = SmartPen.Stub.asInterface(iBinder);
            if(smartPen!=null){
                // All four registrations share one try, so if one throws, the ones after it are
                // skipped.
                try {
                    smartPen.registerSmartPenScanListener(onSmartPenScanListener);
                    smartPen.registerDataReceiveListener(onSmartPenDataReceiveListener);
                    smartPen.registerStatusReceiveListener(onSmartPenStatusReceiveListener);
                    smartPen.registerOnOfflineReceiveListener(onOfflineReceiveListener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Service bound: report status 0 to all status listeners
                for(OnSmartPenStatusListener onSmartPenStatusListener : onSmartPenStatusListeners){
                    // Only listeners registered before the binding completes receive this notice.
                    onSmartPenStatusListener.onSmartPenConnectStatusResult(0, "");
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Fires when the service's process dies. Commands become no-ops until a reconnect runs
            // onServiceConnected again and re-registers the stubs.
            smartPen = null;
        }
    };

    @Override
    public void init(Context context) {
        this.context = context;
        // Turns off file logging in the pen library before the service starts.
        BLELogUtil.LOG_WRITE_TO_FILE = false;
        Intent serverIntent = new Intent(context, BluetoothBleService.class);
        // BIND_AUTO_CREATE starts the service if needed. Binding is asynchronous, so smartPen is
        // still null when init returns.
        context.bindService(serverIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public boolean isConnect() {
        // Returns false for three cases: not yet bound, a failed remote call and a disconnected
        // pen. Callers cannot tell these apart.
        try {
            if(smartPen!=null){
                return smartPen.isConnect();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isBluetoothEnable() {
        try {
            if(smartPen!=null){
                return smartPen.isBluetoothEnable();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void scanDevices() {
        // Results arrive later through onSmartPenScanListener, one SmartPenDevice per callback.
        try {
            if(smartPen!=null){
                smartPen.scanDevices();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connect(String address) {
        try {
            if(smartPen!=null){
                // The outcome is reported asynchronously through onSmartPenConnectStatusResult,
                // not by this call.
                smartPen.connect(address);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void disConnect() {
        try {
            if(smartPen!=null){
                smartPen.disConnect();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getBattery() {
        try {
            if(smartPen!=null){
                // The level and charging state come back through onSmartPenBatteryResult.
                smartPen.getBattery();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getPenOfflineDataStatus() {
        try {
            if(smartPen!=null){
                smartPen.getPenOfflineDataStatus();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reqOfflineDataTransfer(boolean action) {
        try {
            if(smartPen!=null){
                smartPen.reqOfflineDataTransfer(action);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerSmartPenScanListener(OnSmartPenScanDevicesListener onSmartPenScanDevicesListener) {
        this.onSmartPenScanDevicesListener = onSmartPenScanDevicesListener;
    }

    @Override
    public void unregisterSmartPenScanListener(OnSmartPenScanDevicesListener onSmartPenScanDevicesListener) {
        // The argument is ignored: the slot is cleared whichever listener is passed.
        this.onSmartPenScanDevicesListener = null;
    }

    @Override
    public void registerStatusReceiveListener(OnSmartPenStatusListener onSmartPenStatusListener) {
        // There is no duplicate check.
        onSmartPenStatusListeners.add(onSmartPenStatusListener);
    }

    @Override
    public void unregisterStatusReceiveListener(OnSmartPenStatusListener onSmartPenStatusListener) {
        // Removes only the first equal entry if the same listener was added twice.
        onSmartPenStatusListeners.remove(onSmartPenStatusListener);
    }

    @Override
    public void registerDataReceiveListener(OnSmartPenDrawDataListener onSmartPenDrawDataListener) {
        onSmartPenDrawDataListeners.add(onSmartPenDrawDataListener);
    }

    @Override
    public void unregisterDataReceiveListener(OnSmartPenDrawDataListener onSmartPenDrawDataListener) {
        onSmartPenDrawDataListeners.remove(onSmartPenDrawDataListener);
    }

    @Override
    public void registerOfflineReceiveListener(OnSmartPenOfflineListener onSmartPenOfflineListener) {
        onSmartPenOfflineListeners.add(onSmartPenOfflineListener);
    }

    @Override
    public void unregisterOfflineReceiveListener(OnSmartPenOfflineListener onSmartPenOfflineListener) {
        onSmartPenOfflineListeners.remove(onSmartPenOfflineListener);
    }

    @Override
    public void release() {
        // Makes release a no-op when init was never called or release already ran.
        if(context!=null){
            try {
                if(smartPen!=null){
                    // The stubs are unregistered before disconnecting. A RemoteException anywhere
                    // in this block skips the remaining remote calls.
                    smartPen.unregisterSmartPenScanListener(onSmartPenScanListener);
                    smartPen.unregisterDataReceiveListener(onSmartPenDataReceiveListener);
                    smartPen.unregisterStatusReceiveListener(onSmartPenStatusReceiveListener);
                    smartPen.unregisterOnOfflineReceiveListener(onOfflineReceiveListener);
                    if(smartPen.isConnect()) {
                        smartPen.disConnect();
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Runs even after a RemoteException, so local listeners are always dropped and the
            // service is always unbound.
            onSmartPenDrawDataListeners.clear();
            onSmartPenOfflineListeners.clear();
            onSmartPenStatusListeners.clear();
            context.unbindService(serviceConnection);
            // Clearing context makes later release calls no-ops; init must run again to rebind.
            context = null;
        }

    }


}
