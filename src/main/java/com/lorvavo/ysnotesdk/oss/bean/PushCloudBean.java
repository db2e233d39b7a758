/*
 * Carries one file's metadata as plain string fields, whose names become the JSON keys when the
 * object is serialized. It has setters only, so values can be read back only through serialization
 * or reflection.
 */
package com.lorvavo.ysnotesdk.oss.bean;

/**
 * One file entry saved into the user's cloud space (sent as JSON in file_data).
 */
public class PushCloudBean {
    private String ext;
    private String name;
    private String file_size;
    private String fileinfo_id;
    private String mime;
    private String file_type;
    /**
     * isdir and file_size are strings too, so numeric or flag values must be turned into text
     * before they are set.
     */
    private String isdir;

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public void setFileinfo_id(String fileinfo_id) {
        this.fileinfo_id = fileinfo_id;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public void setIsdir(String isdir) {
        this.isdir = isdir;
    }
}
