/*
 * Holds one pushed message (uuid, type, title) and implements Parcelable so it can travel in an
 * Intent or Bundle. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.ys100.modulelib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条推送消息（type 为 "notice" 时是通知，否则是系统消息）
 */
public class PushMessageItemBean implements Parcelable {
    private String uuid;
    private String type;
    private String title;

    public PushMessageItemBean() {
    }

    protected PushMessageItemBean(Parcel in) {
        // Reads uuid, type and title in the order writeToParcel writes them; reordering only one
        // side would swap the values.
        uuid = in.readString();
        type = in.readString();
        title = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild single instances and arrays.
     */
    public static final Creator<PushMessageItemBean> CREATOR = new Creator<PushMessageItemBean>() {
        @Override
        public PushMessageItemBean createFromParcel(Parcel in) {
            return new PushMessageItemBean(in);
        }

        @Override
        public PushMessageItemBean[] newArray(int size) {
            return new PushMessageItemBean[size];
        }
    };

    public String getUuid() {
        return uuid;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNotice() {
        // Exact, case-sensitive match; a null type counts as a system message.
        return "notice".equals(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(type);
        dest.writeString(title);
    }
}
