/*
 * Holds one navigation entry (name, title, icon, url, open_type, sort, waitReadyEvent and
 * timeoutSec) and passes it between components as a Parcelable. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order, five strings then three
 * ints, or the values shift on the receiving side. Instances sort ascending by sort.
 */
package com.ys100.modulelib.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Description:NavConfigBean  导航配置项
 */
public class NavConfigBean implements Parcelable , Comparable<NavConfigBean>{

    private String name;
    private String title;
    private String icon;
    private String url;
    private String open_type;
    private int sort;
    /**
     * Boxed so that an unset value stays null; the getter then reports 1.
     */
    private Integer waitReadyEvent;
    private int timeoutSec;

    protected NavConfigBean(Parcel in) {
        name = in.readString();
        title = in.readString();
        icon = in.readString();
        url = in.readString();
        open_type = in.readString();
        sort = in.readInt();
        // Always restored as non-null, because writeToParcel writes the getter's value, so an
        // unset field arrives as 1.
        waitReadyEvent = in.readInt();
        timeoutSec = in.readInt();
    }

    /**
     * Required by Parcelable for rebuilding instances and arrays from a Parcel.
     */
    public static final Creator<NavConfigBean> CREATOR = new Creator<NavConfigBean>() {
        @Override
        public NavConfigBean createFromParcel(Parcel in) {
            return new NavConfigBean(in);
        }

        @Override
        public NavConfigBean[] newArray(int size) {
            return new NavConfigBean[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOpen_type() {
        return open_type;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * 未设置时默认返回1
     */
    public int getWaitReadyEvent() {
        if (waitReadyEvent == null){
            return 1 ;
        }
        return waitReadyEvent;
    }

    public void setWaitReadyEvent(Integer waitReadyEvent) {
        this.waitReadyEvent = waitReadyEvent;
    }

    public int getTimeoutSec() {
        return timeoutSec;
    }

    public void setTimeoutSec(int timeoutSec) {
        this.timeoutSec = timeoutSec;
    }

    /**
     * 判断打开方式是否为shellmodule
     */
    public boolean isShellModule(){
        // Matches open_type ignoring case, so "ShellModule" counts; null or empty gives false.
        if (TextUtils.isEmpty(open_type) || !open_type.toLowerCase().equals("shellmodule")){
            return  false ;
        }
        return true ;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeString(url);
        dest.writeString(open_type);
        dest.writeInt(sort);
        dest.writeInt(getWaitReadyEvent());
        dest.writeInt(timeoutSec);
    }

    @Override
    public int compareTo(NavConfigBean o) {
        // Ascending by sort: a lower sort value orders first.
        return this.getSort() - o.getSort() ;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }
}
