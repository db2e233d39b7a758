package com.ys100.modulepage.adapter.bean;

/**
 * A cloud file as the download-file list names it.
 */
public class FileInfo {

    private String uuid;

    public String getUuid() {
        return uuid;
    }
}
