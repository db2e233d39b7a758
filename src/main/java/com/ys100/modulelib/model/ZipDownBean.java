/*
 * Describes one zip package to download: its relative url, hash and key, where it is stored and
 * unpacked, and whether the download has finished. getUrl builds the full address by prefixing
 * HttpConfig.getBaseIP_EX() on each read, while the other members are plain stored values.
 */
package com.ys100.modulelib.model;

import com.ys100.modulelib.HttpConfig;

public class ZipDownBean {
    private String url= "";
    /**
     * False until setDownComplete(true) is called.
     */
    private boolean isDownComplete ;
    private String storgePath = "";
    private String zipUnFolderPath = "";
    private String hash = "";
    private String key = "";

    public ZipDownBean(){

    }

    /**
     * Concatenates with no separator, so a stored "pkg/a.zip" yields the base followed directly by
     * "pkg/a.zip". Passing the result back into setUrl would add the base twice.
     */
    public String getUrl() {
        return HttpConfig.getBaseIP_EX() + url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isDownComplete() {
        return isDownComplete;
    }

    public void setDownComplete(boolean downComplete) {
        isDownComplete = downComplete;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public ZipDownBean(String url, String hash, String key) {
        this.url = url;
        this.hash = hash;
        this.key = key;
    }

    public String getStorgePath() {
        return storgePath;
    }

    public void setStorgePath(String storgePath) {
        this.storgePath = storgePath;
    }

    public String getZipUnFolderPath() {
        return zipUnFolderPath;
    }

    public void setZipUnFolderPath(String zipUnFolderPath) {
        this.zipUnFolderPath = zipUnFolderPath;
    }
}
