// Stand-in for PictureSelector v2 (com.luck.picture.lib), which no registry here serves: the members the app calls.
package com.luck.picture.lib.entity;

/** One picked or shot file: its path, and the cropped and compressed copies when made. */
public class LocalMedia {

    private String path;
    private String realPath;
    private String cutPath;
    private boolean isCut;
    private String compressPath;

    public LocalMedia(String path) {
        this.path = path;
        this.realPath = path;
    }

    public String getPath() {
        return path;
    }

    public String getRealPath() {
        return realPath;
    }

    public boolean isCut() {
        return isCut;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
        this.isCut = cutPath != null;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
