// Stand-in for the TQL smart-pen SDK (TQLPenComm, a vendor library no registry serves): the agent that talks to a
// Bluetooth LE pen. No pen hardware is present, so the agent holds a small model of one: it finds no pen until one is
// handed to it (handPen), and what a pen would send (live dots, offline dots kept in its memory, its status, losing
// the link) is fed from outside. Its answers reach the listener on the main looper, as the real SDK's callbacks
// arrive later than the calls that cause them.
package com.tqltech.tqlpencomm;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.tqltech.tqlpencomm.listener.TQLPenSignal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PenCommAgent {
    private static PenCommAgent instance;

    private final Application application;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, BluetoothDevice> pensInRange = new LinkedHashMap<>();
    private final List<Dot> offlineMemory = new ArrayList<>();
    private TQLPenSignal signal;
    private String connectedMac;
    private PenStatus status = new PenStatus();

    private PenCommAgent(Application application) {
        this.application = application;
    }

    /** One agent per application (a new process, a new agent). */
    public static synchronized PenCommAgent GetInstance(Application application) {
        if (instance == null || instance.application != application) instance = new PenCommAgent(application);
        return instance;
    }

    public boolean isSupportBluetooth() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public boolean isSupportBLE() {
        return isSupportBluetooth();
    }

    public boolean isBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void setTQLPenSignalListener(TQLPenSignal signal) {
        this.signal = signal;
    }

    public boolean isConnect() {
        return connectedMac != null;
    }

    public boolean isConnect(String mac) {
        return mac != null && mac.equals(connectedMac);
    }

    /** Scans for pens: every pen in range answers once. */
    public boolean FindAllDevices(final BLEScanner.OnBLEScanListener listener) {
        if (!isBluetoothEnable()) {
            handler.post(() -> listener.onScanFailed(new BLEException("bluetooth is off")));
            return false;
        }
        for (final BluetoothDevice pen : new ArrayList<>(pensInRange.values())) {
            handler.post(() -> listener.onScanResult(pen, -60, new byte[0]));
        }
        return true;
    }

    public boolean connect(final String mac) {
        final boolean inRange = isBluetoothEnable() && pensInRange.containsKey(mac);
        emit(() -> {
            if (inRange) {
                connectedMac = mac;
                status.mPenMac = mac;
                signal.onConnected();
            } else {
                signal.onConnectFailed();
            }
        });
        return inRange;
    }

    public void disconnect(String mac) {
        if (isConnect(mac)) dropConnection();
    }

    public void getPenAllStatus() throws BLEException {
        requireConnected();
        final PenStatus now = status;
        emit(() -> signal.onReceivePenAllStatus(now));
    }

    public void getPenPowerStatus() throws BLEException {
        requireConnected();
        final int battery = status.mPenBattery;
        emit(() -> signal.onReceivePenBattery(battery, false));
    }

    /** Asks how many offline dots the pen holds. */
    public void getPenOfflineDataList() throws BLEException {
        requireConnected();
        final int count = offlineMemory.size();
        emit(() -> signal.onOfflineDataList(count));
    }

    /** Sends the pen's offline dots; they stay in its memory until RemoveOfflineData. */
    public void ReqOfflineDataTransfer(boolean start) throws BLEException {
        requireConnected();
        final List<Dot> dots = new ArrayList<>(offlineMemory);
        emit(() -> {
            signal.onStartOfflineDownload(start);
            for (int i = 0; i < dots.size(); i++) {
                signal.onReceiveOfflineStrokes(dots.get(i));
                signal.onReceiveOfflineProgress((i + 1) * 100 / dots.size());
            }
            signal.onFinishedOfflineDownload(true);
        });
    }

    public void RemoveOfflineData() throws BLEException {
        requireConnected();
        offlineMemory.clear();
        emit(() -> signal.onPenDeleteOfflineDataResponse(true));
    }

    public void setPenAutoShutDownTime(short minutes) {
        if (!isConnect()) return;
        status.mPenAutoOffTime = minutes;
        emit(() -> signal.onPenAutoShutdownSetUpResponse(true));
    }

    // ---- what a pen does, fed from outside ----------------------------------------------------------------------

    /** A pen comes into range: scans find it and connect(mac) reaches it. */
    public void handPen(BluetoothDevice pen) {
        pensInRange.put(pen.getAddress(), pen);
    }

    /** The pen's status block (name, battery, ...), as the pen reports it. */
    public void setPenStatus(PenStatus status) {
        this.status = status;
    }

    /** The connected pen writes a dot on paper. */
    public void writeDot(final Dot dot) {
        if (isConnect()) emit(() -> signal.onReceiveDot(dot));
    }

    /** Dots the pen wrote while not connected: kept in its memory. */
    public void storeOfflineDots(List<Dot> dots) {
        offlineMemory.addAll(dots);
    }

    /** The link to the pen is lost (out of range, switched off). */
    public void dropConnection() {
        connectedMac = null;
        emit(() -> signal.onDisconnected());
    }

    private void requireConnected() throws BLEException {
        if (!isConnect()) throw new BLEException("pen not connected");
    }

    private void emit(Runnable r) {
        handler.post(() -> {
            if (signal != null) r.run();
        });
    }
}
