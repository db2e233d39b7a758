// Stand-in for the TQL smart-pen SDK (TQLPenComm): everything the pen sends to the app.
package com.tqltech.tqlpencomm.listener;

import com.tqltech.tqlpencomm.BLEException;
import com.tqltech.tqlpencomm.Dot;
import com.tqltech.tqlpencomm.ElementCode;
import com.tqltech.tqlpencomm.PenStatus;

public interface TQLPenSignal {
    void onConnected();
    void onDisconnected();
    void onConnectFailed();
    void onException(BLEException e);
    void onReceiveDot(Dot dot);
    void onReceivePenType(String type);
    void onReceivePenName(String name);
    void onReceivePenMac(String mac);
    void onReceivePenBtFirmware(String firmware);
    void onReceivePenMcuVersion(String version);
    void onReceivePenMemory(int memory);
    void onReceivePenDotType(int type);
    void onReceivePenHandwritingColor(int color);
    void onReceivePenBeepModel(boolean beep);
    void onPenBeepSetUpResponse(boolean ok);
    void onPenAutoPowerOnSetUpResponse(boolean ok);
    void onReceivePenAutoPowerOnModel(boolean on);
    void onPenDotTypeResponse(boolean ok);
    void onReceivePenTime(long time);
    void onReceiveElementCode(ElementCode code);
    void onPenNameSetupResponse(boolean ok);
    void onPenLedConfigResponse(boolean ok);
    void onReceivePenLedConfig(int config);
    void onReceivePenEnableLed(Boolean enable);
    void onPenChangeLedColorResponse(boolean ok);
    void onPenSensitivitySetUpResponse(boolean ok);
    void onReceivePenSensitivity(int sensitivity);
    void onPenAutoShutdownSetUpResponse(boolean ok);
    void onReceivePenAutoOffTime(int minutes);
    void onPenFactoryResetSetUpResponse(boolean ok);
    void onReceivePenAllStatus(PenStatus status);
    void onReceivePenBattery(int battery, boolean charging);
    void onOfflineDataList(int count);
    void onPenDeleteOfflineDataResponse(boolean ok);
    void onStartOfflineDownload(boolean start);
    void onStopOfflineDownload(boolean stop);
    void onFinishedOfflineDownload(boolean finished);
    void onReceiveOfflineStrokes(Dot dot);
    void onReceiveOfflineProgress(int progress);
    void onReceivePresssureValue(int pressure, int sectionCode);
    void onPenPauseOfflineDataTransferResponse(boolean ok);
    void onPenContinueOfflineDataTransferResponse(boolean ok);
    void onPenTimetickSetupResponse(boolean ok);
    void onWriteCmdResult(int result);
}
