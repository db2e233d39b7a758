/*
 * One row of the file picker. Name, absolute path and directory flag are fixed at construction.
 * The checked flag is the only mutable part, and FilePickerActivity sets it from its selected-path
 * set.
 */
package me.renranex.filepicker.bean;

/**
 * 文件列表中的一项
 */
public class FileItemBeanImpl {
    private final String fileName;
    private final String filePath;
    private final boolean isDir;
    private boolean isChecked;

    public FileItemBeanImpl(String fileName, String filePath, boolean isDir) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.isDir = isDir;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isDir() {
        return isDir;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
