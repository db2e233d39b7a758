/*
 * Carries the pen's status (name, address, battery, firmware versions, pressure and LED settings)
 * as a Parcelable snapshot. The constructor that takes a library PenStatus copies each of its
 * nineteen fields by assignment. writeToParcel and the parcel constructor then move those same
 * nineteen fields in an order that differs from the declaration order but is the same on both
 * sides. Booleans go through the parcel as a single byte, 1 or 0, and any non-zero byte reads back
 * as true. Other code builds it from the library object and passes it on, for example to
 * onSmartPenAllStatusResult.
 */
package com.lorvavo.ysnotesdk.bluetooth.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.tqltech.tqlpencomm.PenStatus;

public class MyPenStatus implements Parcelable {
    /**
     * 笔名称
     */
    public String mPenName;
    /**
     * 笔mac地址
     */
    public String mPenMac;
    /**
     * 电量[0-100]
     */
    public int mPenBattery;
    /**
     * 已存内存
     */
    public int mPenMemory;
    /**
     * 电源模式
     */
    public boolean mPenPowerOnMode = false;

    /**
     * 笔的类型
     */
    public String mPenType;
    /**
     * 蓝牙固件
     */
    public String mBtFirmware;

    /**
     * MCU固件
     */
    public String mPenMcuVersion;

    /**
     * 时间
     */
    public long mPenTime;

    /**
     * 蜂鸣器开关
     */
    public boolean mPenBeep = false;

    /**
     * 自动关机时间
     */
    public int mPenAutoOffTime;

    /**
     * 客户号
     */
    public String mPenCustomer;

    /**
     * 压感灵敏度
     */
    public int mPenSensitivity;

    /**
     * 20g压感
     */
    public int mPenTwentyPressure;

    /**
     * 中压区间
     */
    public int mPenThirdPressure;

    /**
     * 打点类型
     */
    public int mPenDotType;

    /**
     * 文件传输是否双模式
     */
    public int mPenDataType;
    /**
     * 灯光开关
     */
    public boolean mPenEnableLed = false;

    /**
     * 灯光设置
     */
    public int mPenLedConfig;


    /**
     * Leaves ints at 0 and strings at null, and the three booleans, mPenPowerOnMode, mPenBeep and
     * mPenEnableLed, at false.
     */
    public MyPenStatus() {
    }

    /**
     * The read order follows writeToParcel, not the field declarations; for example mBtFirmware
     * and mPenTime come before mPenBattery. Keep the two lists in step when adding a field,
     * because a mismatch shifts every later read.
     */
    protected MyPenStatus(Parcel in) {
        mPenName = in.readString();
        mPenMac = in.readString();
        mBtFirmware = in.readString();
        mPenTime = in.readLong();
        mPenBattery = in.readInt();
        mPenMemory = in.readInt();
        // A byte is read for each boolean because the writer encodes true as 1 and false as 0; any
        // non-zero value counts as true.
        mPenPowerOnMode = in.readByte() != 0;
        mPenBeep = in.readByte() != 0;
        mPenAutoOffTime = in.readInt();
        mPenMcuVersion = in.readString();
        mPenCustomer = in.readString();
        mPenSensitivity = in.readInt();
        mPenTwentyPressure = in.readInt();
        mPenThirdPressure = in.readInt();
        mPenType = in.readString();
        mPenDotType = in.readInt();
        mPenDataType = in.readInt();
        mPenEnableLed = in.readByte() != 0;
        mPenLedConfig = in.readInt();
    }

    /**
     * Each field is assigned from penStatus by direct access, so a null penStatus throws a
     * NullPointerException on the first line. String fields end up referring to the same objects
     * as the source.
     */
    public MyPenStatus(PenStatus penStatus) {
        mPenName = penStatus.mPenName;
        mPenMac = penStatus.mPenMac;
        mBtFirmware = penStatus.mBtFirmware;
        mPenTime = penStatus.mPenTime;
        mPenBattery = penStatus.mPenBattery;
        mPenMemory = penStatus.mPenMemory;
        mPenPowerOnMode = penStatus.mPenPowerOnMode;
        mPenBeep = penStatus.mPenBeep;
        mPenAutoOffTime = penStatus.mPenAutoOffTime;
        mPenMcuVersion = penStatus.mPenMcuVersion;
        mPenCustomer = penStatus.mPenCustomer;
        mPenSensitivity = penStatus.mPenSensitivity;
        mPenTwentyPressure = penStatus.mPenTwentyPressure;
        mPenThirdPressure = penStatus.mPenThirdPressure;
        mPenType = penStatus.mPenType;
        mPenDotType = penStatus.mPenDotType;
        mPenDataType = penStatus.mPenDataType;
        mPenEnableLed = penStatus.mPenEnableLed;
        mPenLedConfig = penStatus.mPenLedConfig;
    }

    @Override
    public String toString() {
        // String fields are shown in single quotes except mPenType, which is printed bare, and the
        // label reads PenStatus, not MyPenStatus.
        return "PenStatus{" +
                "mPenName='" + mPenName + '\'' +
                ", mPenMac='" + mPenMac + '\'' +
                ", mBtFirmware='" + mBtFirmware + '\'' +
                ", mPenTime=" + mPenTime +
                ", mPenBattery=" + mPenBattery +
                ", mPenMemory=" + mPenMemory +
                ", mPenPowerOnMode=" + mPenPowerOnMode +
                ", mPenBeep=" + mPenBeep +
                ", mPenAutoOffTime=" + mPenAutoOffTime +
                ", mPenMcuVersion='" + mPenMcuVersion + '\'' +
                ", mPenCustomer='" + mPenCustomer + '\'' +
                ", mPenSensitivity=" + mPenSensitivity +
                ", mPenTwentyPressure=" + mPenTwentyPressure +
                ", mPenThirdPressure=" + mPenThirdPressure +
                ", mPenType=" + mPenType +
                ", mPenDotType=" + mPenDotType +
                ", mPenDataType=" + mPenDataType +
                ", mPenEnableLed=" + mPenEnableLed +
                ", mPenLedConfig=" + mPenLedConfig +
                '}';
    }

    /**
     * Zero means the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings are written with writeString, so null names or versions survive the round trip
        // as null.
        dest.writeString(mPenName);
        dest.writeString(mPenMac);
        dest.writeString(mBtFirmware);
        dest.writeLong(mPenTime);
        dest.writeInt(mPenBattery);
        dest.writeInt(mPenMemory);
        // A boolean is packed as a single byte; the reader's readByte() != 0 restores it.
        dest.writeByte((byte) (mPenPowerOnMode ? 1 : 0));
        dest.writeByte((byte) (mPenBeep ? 1 : 0));
        dest.writeInt(mPenAutoOffTime);
        dest.writeString(mPenMcuVersion);
        dest.writeString(mPenCustomer);
        dest.writeInt(mPenSensitivity);
        dest.writeInt(mPenTwentyPressure);
        dest.writeInt(mPenThirdPressure);
        dest.writeString(mPenType);
        dest.writeInt(mPenDotType);
        dest.writeInt(mPenDataType);
        dest.writeByte((byte) (mPenEnableLed ? 1 : 0));
        dest.writeInt(mPenLedConfig);
    }

    /**
     * The framework calls this CREATOR to rebuild instances and arrays, and createFromParcel hands
     * off to the parcel constructor.
     */
    public static final Creator<MyPenStatus> CREATOR = new Creator<MyPenStatus>() {
        @Override
        public MyPenStatus createFromParcel(Parcel in) {
            return new MyPenStatus(in);
        }

        @Override
        public MyPenStatus[] newArray(int size) {
            return new MyPenStatus[size];
        }
    };
}
