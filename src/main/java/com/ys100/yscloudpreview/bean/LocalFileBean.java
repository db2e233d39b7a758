/*
 * Holds one local file for the local preview: its id, local path and display name.
 * LocalFilePreActivity reads the path and the name.
 */
package com.ys100.yscloudpreview.bean;

import java.io.Serializable;

/**
 * 本地预览的文件：文件 id、本地路径、文件名
 */
public class LocalFileBean implements Serializable {
    private String fileId;
    private String path;
    private String name;

    /**
     * The class is Serializable so that a list of these can travel through the Intent extra in
     * LocalFilePreActivity.startActivity, which means every field must stay serializable.
     */
    public LocalFileBean(String fileId, String path, String name) {
        this.fileId = fileId;
        this.path = path;
        this.name = name;
    }

    public String getFileId() {
        return fileId;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
