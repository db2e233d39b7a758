/*
 * Base FileCallback for downloads. It takes either a full destination path, which FileUtils splits
 * into directory and file name, or the two parts directly.
 */
package com.ys100.modulelib.net;

import com.lzy.okgo.callback.FileCallback;
import com.ys100.modulelib.utils.FileUtils;

public abstract class SyncFileCallback extends FileCallback{
    public SyncFileCallback(String destFileName) {
        this(FileUtils.getDir(destFileName), FileUtils.getFileName(destFileName));
    }

    public SyncFileCallback(String destFileDir, String destFileName) {
        super(destFileDir, destFileName);
    }
}
