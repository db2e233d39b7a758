package com.ys100.modulepage.adapter.bean;

import java.io.File;

/**
 * Download row. Built by Gson from the H5 download list and from the stored list; the no-arg
 * constructor makes a row of TYPE_CONTENT, and a stored header ({"type":0} / {"type":2}) keeps the
 * type its JSON gives. state: 0 waiting, 1 done, 2 downloading, 3 paused, 4 failed.
 */
public class DownloadInfo extends BaseInfo implements Comparable<DownloadInfo> {

    private String uuid;
    private String fileinfo_id;
    private String name;
    private String ext;
    private int isdir;
    private String file_size;
    private String file_size_format;

    private String taskId;
    private int state;
    private long percent;
    private String downloadUrl;
    private long expire;

    public DownloadInfo() {
        super(BaseInfo.TYPE_CONTENT, null);
    }

    public String getUuid() {
        return uuid;
    }

    public String getFileinfo_id() {
        return fileinfo_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExt() {
        return ext;
    }

    public int getIsdir() {
        return isdir;
    }

    public String getFile_size() {
        return file_size;
    }

    public String getFile_size_format() {
        return file_size_format;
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

    public long getPercent() {
        return percent;
    }

    public void setPercent(long percent) {
        this.percent = percent;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    /** The row title: name.ext. */
    public String getItemFileName() {
        return name + "." + ext;
    }

    /** Where DownloadTask leaves the finished file: filePath/name.ext. */
    public String getRealPath() {
        return new File(filePath, getItemFileName()).getAbsolutePath();
    }

    /** Finished rows: the newest file first. */
    @Override
    public int compareTo(DownloadInfo other) {
        return Long.compare(new File(other.getRealPath()).lastModified(), new File(getRealPath()).lastModified());
    }
}
