/*
 * Model for one upload row. It adds a parent id, a task id, byte counts, a state (one of the
 * STATE_UP_ constants), a completion time, an extra path and a note to BaseInfo's type and path.
 * Both constructors fix the type to TYPE_CONTENT. Every field goes through a Parcel in a fixed
 * order, and compareTo sorts rows by completion time, newest first.
 */
package com.ys100.modulepage.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ys100.modulelib.utils.DateUtil;

public class UploadInfo extends BaseInfo implements Parcelable, Comparable<UploadInfo> {

    public static final int STATE_UP_NOT = 0;
    public static final int STATE_UP_COMPLETE = 1;
    public static final int STATE_UP_LOADING = 2;
    public static final int STATE_UP_PAUSE = 3;
    public static final int STATE_UP_ERROE = 4;

    private String pid;
    private String taskId;
    private String addFilePath;

    /**
     * volatile makes a state written on one thread visible to reads on another thread.
     */
    private volatile int state;
    private long uploadedSize;
    private long totalSize;
    private String doneTime;
    /**
     * The read order must match writeToParcel: the BaseInfo fields first, then taskId, pid, state,
     * uploadedSize, totalSize, doneTime, addFilePath and param. If only one side changes, every
     * field after that point is read into the wrong place.
     */
    protected UploadInfo(Parcel in) {
        super(in);
        taskId = in.readString();
        pid = in.readString();
        state = in.readInt();
        uploadedSize = in.readLong();
        totalSize = in.readLong();
        doneTime = in.readString();
        addFilePath = in.readString();
        // param is declared further down the class, but it is parcelled last on both sides.
        param = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags); // type & filePath
        dest.writeString(taskId);
        dest.writeString(pid);

        dest.writeInt(state);
        dest.writeLong(uploadedSize);
        dest.writeLong(totalSize);
        dest.writeString(doneTime);


        dest.writeString(addFilePath);
        dest.writeString(param);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR rebuilds instances through the Parcel constructor, so whatever it reads is the whole
     * restored state.
     */
    public static final Creator<UploadInfo> CREATOR = new Creator<UploadInfo>() {
        @Override
        public UploadInfo createFromParcel(Parcel in) {
            return new UploadInfo(in);
        }

        @Override
        public UploadInfo[] newArray(int size) {
            return new UploadInfo[size];
        }
    };

    public String getAddFilePath() {
        return addFilePath;
    }

    public void setAddFilePath(String addFilePath) {
        this.addFilePath = addFilePath;
    }

    public UploadInfo(String pid, String filePath) {
        // Every upload row is a content row, so the adapter draws it with the item layout and not
        // a header.
        super(BaseInfo.TYPE_CONTENT, filePath);
        this.pid = pid;
    }

    public UploadInfo(String pid, String filePath, String taskId) {
        super(BaseInfo.TYPE_CONTENT, filePath);
        this.pid = pid;
        this.taskId = taskId;
    }

    public String getPid() {
        return pid;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getUploadedSize() {
        return uploadedSize;
    }

    public void setUploadedSize(long uploadedSize) {
        this.uploadedSize = uploadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getDoneTime() {
        return doneTime;
    }

    public void setDoneTime(String doneTime) {
        // Recording a completion time also marks the upload complete, so callers don't need to set
        // the state on their own.
        setState(UploadInfo.STATE_UP_COMPLETE);
        this.doneTime = doneTime;
    }

    //备注
    private String param;

    /**
     * param is returned exactly as it was set or restored from a Parcel.
     */
    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    //实现比较的方法
    @Override
    //把时间字符串转成时间long来比较
    public int compareTo(UploadInfo uploadInfo) {
        // Sorts later done times first. If this one finished at 1000 and the other at 3000, the
        // result is positive, so this one is placed after it.
        return Long.compare(DateUtil.convertTimeToLong(uploadInfo.getDoneTime()), DateUtil.convertTimeToLong(getDoneTime()));
    }


}
