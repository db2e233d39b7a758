package com.lorvavo.ysnotesdk.bluetooth.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pen found by a scan: its name and MAC address.
 */
public class SmartPenDevice implements Parcelable {
    private String name;
    private String macAddress;

    public SmartPenDevice() {
    }

    protected SmartPenDevice(Parcel in) {
        name = in.readString();
        macAddress = in.readString();
    }

    public static final Creator<SmartPenDevice> CREATOR = new Creator<SmartPenDevice>() {
        @Override
        public SmartPenDevice createFromParcel(Parcel in) {
            return new SmartPenDevice(in);
        }

        @Override
        public SmartPenDevice[] newArray(int size) {
            return new SmartPenDevice[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(macAddress);
    }
}
