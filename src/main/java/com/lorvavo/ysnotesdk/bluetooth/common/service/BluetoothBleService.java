/*
 * Android bound service that lets clients drive a smart pen through the SDK's PenCommAgent
 * singleton, using the SmartPen binder stub. Clients register at most one listener of each kind
 * (data, status, scan, offline). Each register call replaces the previous one, and each unregister
 * call clears it. Client requests pass through private methods that check Bluetooth and connection
 * state before calling the agent. The agent's answers come back later through mTQLPenSignal, which
 * wraps Dot and PenStatus into the SDK's own bean types before handing them to the listeners.
 * State shared between the two directions is the last requested macAddress, the inConnecting flag,
 * the pending offline-status runnable and the delete-after-transfer choice. onCreate must have run
 * before any binder call, because it creates the handler and the agent.
 */
package com.lorvavo.ysnotesdk.bluetooth.common.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lorvavo.ysnotesdk.bluetooth.common.SmartPenConstant;
import com.lorvavo.ysnotesdk.bluetooth.common.bean.MyDot;
import com.lorvavo.ysnotesdk.bluetooth.common.bean.MyPenStatus;
import com.lorvavo.ysnotesdk.bluetooth.common.bean.SmartPenDevice;
import com.lorvavo.ysnotesdk.bluetooth.common.smartpen.OnDataReceiveListener;
import com.lorvavo.ysnotesdk.bluetooth.common.smartpen.OnOfflineReceiveListener;
import com.lorvavo.ysnotesdk.bluetooth.common.smartpen.OnScanReceiveListener;
import com.lorvavo.ysnotesdk.bluetooth.common.smartpen.OnStatusReceiveListener;
import com.lorvavo.ysnotesdk.bluetooth.common.smartpen.SmartPen;
import com.tqltech.tqlpencomm.BLEException;
import com.tqltech.tqlpencomm.BLEScanner;
import com.tqltech.tqlpencomm.Dot;
import com.tqltech.tqlpencomm.ElementCode;
import com.tqltech.tqlpencomm.PenCommAgent;
import com.tqltech.tqlpencomm.PenStatus;
import com.tqltech.tqlpencomm.listener.TQLPenSignal;
import com.tqltech.tqlpencomm.util.BLELogUtil;

/**
 * 低功耗蓝牙点阵笔连接服务程序
 */
public class BluetoothBleService extends Service {

    /**
     * Tag passed to every BLELogUtil call in this class.
     */
    private static final String TAG = BluetoothBleService.class.getSimpleName();
    /**
     * Assigned once in onCreate from the agent singleton; most methods still test it for null
     * before use.
     */
    protected PenCommAgent penCommAgent;
    /**
     * Single slot per listener kind: there is one binder, so every bound client shares these slots
     * and the last registration wins; when a slot is null the matching callback is silently
     * dropped.
     */
    private OnDataReceiveListener onSmartPenDataReceiveListener;
    private OnStatusReceiveListener onSmartPenStatusReceiveListener;
    private OnScanReceiveListener onSmartPenScanListener;
    private OnOfflineReceiveListener onOfflineReceiveListener;
    /**
     * True from the moment connect is issued until onConnected, onDisconnected or onConnectFailed
     * clears it; while set, further connect requests only report CONNECTING.
     */
    private boolean inConnecting;

    /**
     * Created in onCreate with the looper of the thread running it; it carries the delayed
     * auto-shutdown and offline-status tasks, and all of its callbacks are removed in onDestroy.
     */
    private Handler handler;

    /**
     * Last address handed to connect, even an empty one; disconnect and the status queries use it,
     * and it is attached to connection-state and battery reports.
     */
    private String macAddress;

    /**
     * Pending delayed offline-status report; each new onOfflineDataList cancels it and replaces
     * it.
     */
    private Runnable offlineStatusRun;

    /**
     * Choice made by the last reqOfflineDataTransfer; onFinishedOfflineDownload reads it to decide
     * whether to wipe the pen's stored strokes.
     */
    private boolean deleteOfflineAfterTransfer;


    /**
     * Binder returned to every client; each method just forwards to the service, and the answers
     * arrive asynchronously through the registered listeners rather than as return values.
     */
    private Binder iBinder = new SmartPen.Stub() {
        @Override
        public void registerDataReceiveListener(OnDataReceiveListener listener) throws RemoteException {
            // Overwrites any listener registered earlier, including one from another client.
            onSmartPenDataReceiveListener = listener;
        }

        @Override
        public void unregisterDataReceiveListener(OnDataReceiveListener listener) throws RemoteException {
            // Clears the slot whatever listener is passed, so a client can remove another client's
            // registration.
            onSmartPenDataReceiveListener = null;
        }


        @Override
        public void registerStatusReceiveListener(OnStatusReceiveListener listener) throws RemoteException {
            onSmartPenStatusReceiveListener = listener;

        }

        @Override
        public void unregisterStatusReceiveListener(OnStatusReceiveListener listener) throws RemoteException {
            onSmartPenStatusReceiveListener = null;
        }

        @Override
        public void registerSmartPenScanListener(OnScanReceiveListener listener) throws RemoteException {
            onSmartPenScanListener = listener;
        }

        @Override
        public void unregisterSmartPenScanListener(OnScanReceiveListener listener) throws RemoteException {
            onSmartPenScanListener = null;
        }

        @Override
        public void registerOnOfflineReceiveListener(OnOfflineReceiveListener listener) throws RemoteException {
            onOfflineReceiveListener = listener;
        }

        @Override
        public void unregisterOnOfflineReceiveListener(OnOfflineReceiveListener listener) throws RemoteException {
            onOfflineReceiveListener = null;
        }

        @Override
        public void scanDevices() throws RemoteException {
            // Results stream to the scan listener; nothing is returned here.
            scanDevice();
        }

        @Override
        public void connect(String macAddress) throws RemoteException {
            // May only switch Bluetooth on and return without connecting; the client then has to
            // call connect again.
            checkState(macAddress);
        }

        @Override
        public void disConnect() throws RemoteException {
            BluetoothBleService.this.disConnect();
        }

        @Override
        public void getBattery() throws RemoteException {
            // The level arrives later through onReceivePenBattery.
            getPenPowerStatus();
        }

        @Override
        public void getPenAllStatus() throws RemoteException {
            BluetoothBleService.this.getPenAllStatus();
        }

        @Override
        public void getPenOfflineDataStatus() throws RemoteException {
            // The answer arrives later through onOfflineDataList as a delayed yes/no.
            BluetoothBleService.this.getPenOfflineDataStatus();
        }

        @Override
        public void reqOfflineDataTransfer(boolean isDelete) throws RemoteException {
            BluetoothBleService.this.reqOfflineDataTransfer(isDelete);
        }

        @Override
        public boolean isConnect() throws RemoteException {
            // Asks the agent without an address, unlike the queries, which check the stored
            // macAddress.
            return BluetoothBleService.this.isConnect();
        }

        @Override
        public boolean isBluetoothEnable() throws RemoteException {
            // Has the side effect of requesting that Bluetooth be switched on when it is off.
            return BluetoothBleService.this.isBluetoothEnable();
        }

    };

    @Override
    public void onCreate() {
        super.onCreate();
        BLELogUtil.i(TAG, "Service onCreate");
        handler = new Handler();
        penCommAgent = PenCommAgent.GetInstance(getApplication());
        if (penCommAgent.isSupportBluetooth() && penCommAgent.isSupportBLE()) {
            penCommAgent.isBluetoothEnable();
            // The signal listener is installed only when both Bluetooth and BLE are supported;
            // otherwise no connection, dot or status callbacks ever reach clients.
            penCommAgent.setTQLPenSignalListener(mTQLPenSignal);
        }
    }

    @Override
    public void onDestroy() {
        // Drops the pending auto-shutdown and offline-status tasks so they cannot run after the
        // service is gone.
        handler.removeCallbacksAndMessages(null);
        if (penCommAgent != null) {
            // The agent is a shared singleton and can outlive the service, so it is detached here
            // to stop it calling into a destroyed instance.
            penCommAgent.setTQLPenSignalListener(null);
        }
        super.onDestroy();
    }
    /**
     *
     * @param intent 实例化的意图
     * @param flags service的状态码，用来标示当前的服务是如何被开启的。
     * @param startId 用来表示当前的service是第几次被开启
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // 服务进程被kill后，系统将会再次启动service，并传入最后一个intent
        return START_REDELIVER_INTENT;

    }

    @Override
    public IBinder onBind(Intent intent) {
        // The same binder is returned to every bind, which is why the listener slots are shared.
        return iBinder;
    }

    /**
     * Checks run in this order: Bluetooth on, address present, no connect already running, pen not
     * already connected; only when all pass is a new connection started.
     */
    private void checkState(String macAddress) {
        if (penCommAgent.isSupportBluetooth() && penCommAgent.isSupportBLE()) {
            if (!penCommAgent.isBluetoothEnable()) {
                // Enabling is requested and the method returns without reporting any state to the
                // status listener.
                BluetoothAdapter.getDefaultAdapter().enable();// 开启蓝牙
                return;
            }
            // Stored before the in-progress check, so even a request answered with CONNECTING
            // changes the address used by later disconnect and query calls.
            this.macAddress = macAddress;
            // Covers both null and "": for example, connect("") reports UNCONNECTED with an empty
            // address.
            if (TextUtils.isEmpty(this.macAddress)){
                updateConnectBroadcast(SmartPenConstant.SMART_PEN_CONNECT_STATE_UNCONNECTED);
                return;
            }
            if (inConnecting){
                updateConnectBroadcast(SmartPenConstant.SMART_PEN_CONNECT_STATE_CONNECTING);
                return;
            }
            if (!TextUtils.isEmpty(macAddress)) {
                if (penCommAgent != null && penCommAgent.isConnect(macAddress)) {
                    updateConnectBroadcast(SmartPenConstant.SMART_PEN_CONNECT_STATE_CONNECTED);
                } else if (penCommAgent != null && penCommAgent.isBluetoothEnable()) {
                    penCommAgent.connect(macAddress);
                    // Set only after the connect call is issued; the connect callbacks in
                    // mTQLPenSignal clear it.
                    inConnecting = true;
                    // Only reports that connecting has started; success or failure comes later
                    // from onConnected or onConnectFailed.
                    updateConnectBroadcast(SmartPenConstant.SMART_PEN_CONNECT_RESULT_UNDERWAY);
                }
            }
        }
    }

    private void disConnect() {
        // 断开连接
        if (penCommAgent != null && penCommAgent.isBluetoothEnable()) {
            // Uses the stored address; the result is reported through onDisconnected.
            penCommAgent.disconnect(macAddress);
        }
    }

    /**
     * 扫描设备
     */
    private void scanDevice() {
        BLELogUtil.i(TAG, "scanDevice");
        if (penCommAgent != null && !penCommAgent.isBluetoothEnable()) {
            // Switching the adapter on happens asynchronously, so the check below can still find
            // it off and skip scanning this time.
            BluetoothAdapter.getDefaultAdapter().enable();// 开启蓝牙
        }

        if (penCommAgent != null && penCommAgent.isBluetoothEnable()) {

            penCommAgent.FindAllDevices(new BLEScanner.OnBLEScanListener() {

                @Override
                public void onScanResult(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
                    // Drops classic and dual-mode devices and those without an advertised name.
                    if (bluetoothDevice.getType() != BluetoothDevice.DEVICE_TYPE_LE) {//仅低功耗蓝牙
                        return;
                    }
                    if (bluetoothDevice.getName() == null) {
                        return;
                    }
                    SmartPenDevice device = new SmartPenDevice();
                    device.setName(bluetoothDevice.getName());
                    device.setMacAddress(bluetoothDevice.getAddress());
                    // The listener is read on each result, so one registered during a scan
                    // receives the remaining results.
                    if (onSmartPenScanListener == null) {
                        return;
                    }
                    try {
                        onSmartPenScanListener.onScanResult(device);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onScanFailed(BLEException e) {
                    // Scan failures are only logged; the scan listener is never told.
                    BLELogUtil.e(TAG, e.getMessage());
                }
            });
        }
    }

    private boolean isBluetoothEnable() {
        if (penCommAgent != null) {
            if (!penCommAgent.isBluetoothEnable()){
                // Requests that Bluetooth be switched on yet reports false, because the adapter is
                // not on yet.
                BluetoothAdapter.getDefaultAdapter().enable();
                return false;
            }
            return true;
        }else {
            return false;
        }
    }

    private boolean isConnect() {
        if (penCommAgent != null) {
            return penCommAgent.isConnect();
        }else {
            return false;
        }
    }

    private void getPenAllStatus() {
        // The query is sent only while connected to the stored address; otherwise nothing happens
        // and no callback follows.
        if (penCommAgent != null && penCommAgent.isConnect(macAddress)) {
            try {
                // Any exception is printed and swallowed, so the client learns of failure only
                // because no callback arrives.
                penCommAgent.getPenAllStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getPenPowerStatus() {
        if (penCommAgent != null && penCommAgent.isConnect(macAddress)) {
            try {
                penCommAgent.getPenPowerStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getPenOfflineDataStatus() {
        if (penCommAgent != null && penCommAgent.isConnect(macAddress)) {
            try {
                // Answered through onOfflineDataList.
                penCommAgent.getPenOfflineDataList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void reqOfflineDataTransfer(boolean isDelete) {
        if (penCommAgent != null && penCommAgent.isConnect(macAddress)) {
            try {
                // Stored before the request so the finish callback knows whether to delete; the
                // same flag is also passed to the agent.
                deleteOfflineAfterTransfer = isDelete;
                penCommAgent.ReqOfflineDataTransfer(isDelete);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called only from onFinishedOfflineDownload; it checks the connection again, because the pen
     * may have dropped during the download.
     */
    private void removeOfflineData () {
        if (penCommAgent != null && penCommAgent.isConnect(macAddress)) {
            try {
                penCommAgent.RemoveOfflineData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the state code together with the current macAddress to the status listener; with no
     * listener, the state is lost.
     */
    private void updateConnectBroadcast(int connectState) {
        if (onSmartPenStatusReceiveListener != null) {
            try {
                onSmartPenStatusReceiveListener.onSmartPenConnectStatusResult(connectState, macAddress);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Agent callbacks: connection events, live and offline dots, status, battery and offline
     * progress are forwarded to clients, and the remaining callbacks are ignored or only logged.
     */
    private TQLPenSignal mTQLPenSignal = new TQLPenSignal() {
        @Override
        public void onConnected() {
            updateConnectBroadcast(SmartPenConstant.SMART_PEN_CONNECT_RESULT_SUCCESS);
            // Cleared after the report so the next connect request is accepted.
            inConnecting = false;

            // 连接成功后延时关闭笔的自动关机
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 500 ms after connecting even if the pen has disconnected in the
                    // meantime; the agent's reply arrives in onPenAutoShutdownSetUpResponse, which
                    // only logs it.
                    penCommAgent.setPenAutoShutDownTime((short) 0);
                }
            }, 500);
        }

        @Override
        public void onDisconnected() {
            updateConnectBroadcast(SmartPenConstant.SMART_PEN_CONNECT_RESULT_DISCONNECT);
            inConnecting = false;

        }

        @Override
        public void onConnectFailed() {
            updateConnectBroadcast(SmartPenConstant.SMART_PEN_CONNECT_RESULT_FAILURE);
            inConnecting = false;
        }

        // Agent exceptions are ignored; clients are not notified.
        @Override
        public void onException(BLEException e) {
        }

        @Override
        public void onReceiveDot(Dot dot) {
            if (onSmartPenDataReceiveListener != null){
                try {
                    // The SDK Dot is wrapped in the SDK's own MyDot before it goes to the
                    // listener.
                    onSmartPenDataReceiveListener.onDotReceive(new MyDot(dot));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        // This and the following pen-info callbacks are empty, so none of that information reaches
        // clients.
        @Override
        public void onReceivePenType(String s) {

        }

        @Override
        public void onReceivePenName(String s) {

        }

        @Override
        public void onReceivePenMac(String s) {

        }

        @Override
        public void onReceivePenBtFirmware(String s) {

        }

        @Override
        public void onReceivePenMcuVersion(String s) {

        }

        @Override
        public void onReceivePenMemory(int i) {

        }

        @Override
        public void onReceivePenDotType(int i) {

        }

        @Override
        public void onReceivePenHandwritingColor(int i) {

        }

        @Override
        public void onReceivePenBeepModel(boolean b) {

        }

        @Override
        public void onPenBeepSetUpResponse(boolean b) {

        }

        @Override
        public void onPenAutoPowerOnSetUpResponse(boolean b) {

        }

        @Override
        public void onReceivePenAutoPowerOnModel(boolean b) {

        }

        @Override
        public void onPenDotTypeResponse(boolean b) {

        }

        @Override
        public void onReceivePenTime(long l) {

        }

        @Override
        public void onReceiveElementCode(ElementCode elementCode) {

        }

        @Override
        public void onPenNameSetupResponse(boolean b) {

        }

        @Override
        public void onPenLedConfigResponse(boolean b) {

        }

        @Override
        public void onReceivePenLedConfig(int i) {

        }

        @Override
        public void onReceivePenEnableLed(Boolean aBoolean) {

        }

        @Override
        public void onPenChangeLedColorResponse(boolean b) {

        }

        @Override
        public void onPenSensitivitySetUpResponse(boolean b) {

        }

        @Override
        public void onReceivePenSensitivity(int i) {

        }

        @Override
        public void onPenAutoShutdownSetUpResponse(boolean b) {
            // Answer to the auto-shutdown request sent after connecting; it is only logged.
            BLELogUtil.d(TAG,"设置自动关机时间 : " + b);
        }

        @Override
        public void onReceivePenAutoOffTime(int i) {

        }

        @Override
        public void onPenFactoryResetSetUpResponse(boolean b) {

        }

        @Override
        public void onReceivePenAllStatus(PenStatus status) {
            if (onSmartPenStatusReceiveListener != null){
                try {
                    // Full status is wrapped in MyPenStatus for the status listener.
                    onSmartPenStatusReceiveListener.onSmartPenInfoStatusResult(new MyPenStatus(status));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onReceivePenBattery(int battery, boolean isCharging) {
            if (onSmartPenStatusReceiveListener != null){
                try {
                    // The address reported is the stored macAddress, not one read from the pen.
                    onSmartPenStatusReceiveListener.onSmartPenBatteryResult(battery, isCharging, macAddress);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        // Debounced: each new count cancels the pending report and schedules another, so only the
        // last count within 500 ms reaches the client, reduced to count > 0; for example, counts 3
        // and then 0 arriving 300 ms apart deliver only false.
        @Override
        public void onOfflineDataList(int count) {
            BLELogUtil.d(TAG, "离线数据量 ：" + count);
            if (offlineStatusRun != null){
                handler.removeCallbacks(offlineStatusRun);
                offlineStatusRun =  null;
            }
            offlineStatusRun = new Runnable() {
                @Override
                public void run() {
                    if (onOfflineReceiveListener != null){
                        try {
                            onOfflineReceiveListener.onOfflineDataStatus(count > 0);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            handler.postDelayed(offlineStatusRun, 500);
        }

        @Override
        public void onPenDeleteOfflineDataResponse(boolean success) {
            // Answer to removeOfflineData; it is only logged.
            BLELogUtil.d(TAG, "删除离线数据 : " + success);
        }

        @Override
        public void onStartOfflineDownload(boolean start) {
            BLELogUtil.d(TAG, "开始或停止获取离线数据 ：" + start);
        }

        @Override
        public void onStopOfflineDownload(boolean b) {

        }

        @Override
        public void onFinishedOfflineDownload(boolean finish) {
            BLELogUtil.d(TAG, "离线数据获取完成 ：" + finish);
            if (onOfflineReceiveListener != null){
                try {
                    // The client is told first, and any deletion follows.
                    onOfflineReceiveListener.onFinishedOfflineDownload(finish);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            //删除笔中的离线笔迹
            if (finish && deleteOfflineAfterTransfer) {
                removeOfflineData();
            }
        }

        @Override
        public void onReceiveOfflineStrokes(Dot dot) {
            BLELogUtil.d(TAG, "离线数据 ：" + dot.toString());
            if (onOfflineReceiveListener != null){
                try {
                    // Each offline dot is forwarded as soon as it arrives, wrapped in MyDot like
                    // live dots.
                    onOfflineReceiveListener.onReceiveOfflineStrokes(new MyDot(dot));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onReceiveOfflineProgress(int progress) {
            BLELogUtil.d(TAG, "应用获取已下载数据进度 : " + progress);
            if (onOfflineReceiveListener != null){
                try {
                    // Progress is forwarded unchanged.
                    onOfflineReceiveListener.onReceiveOfflineProgress(progress);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        // This callback and those below it are empty, so pressure, pause and continue responses,
        // time-tick responses and write results are dropped.
        @Override
        public void onReceivePresssureValue(int pressure, int sectionCode) {

        }

        @Override
        public void onPenPauseOfflineDataTransferResponse(boolean disenable) {

        }

        @Override
        public void onPenContinueOfflineDataTransferResponse(boolean isEnable) {

        }

        @Override
        public void onPenTimetickSetupResponse(boolean isSuccess) {

        }

        @Override
        public void onWriteCmdResult(int i) {

        }
    };
}
