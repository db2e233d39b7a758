// Stand-in for the TQL smart-pen SDK (TQLPenComm): the pen's status block, as the pen reports it.
package com.tqltech.tqlpencomm;

public class PenStatus {
    public String mPenName, mPenMac, mBtFirmware, mPenMcuVersion, mPenCustomer, mPenType;
    public long mPenTime;
    public int mPenBattery, mPenMemory, mPenAutoOffTime, mPenSensitivity, mPenTwentyPressure, mPenThirdPressure,
            mPenDotType, mPenDataType, mPenLedConfig;
    public boolean mPenPowerOnMode, mPenBeep, mPenEnableLed;
}
