/*
 * Specialises the OkGo FileCallback with constructors that set the download directory and file
 * name; subclasses supply the actual handling.
 */
package com.ys100.modulelib.net;

import android.util.Log;

import com.lzy.okgo.callback.FileCallback;
import com.ys100.modulelib.utils.FileUtils;

public abstract class MyFileCallback extends FileCallback {

    /**
     * 文件下载
     *
     * @param downloadUrl 作为保存目录传入，文件名由其得出
     */
    public MyFileCallback(String downloadUrl) {
        // The file name comes from FileUtils.getFileName applied to the same string that is also
        // used as the directory.
        this(downloadUrl, FileUtils.getFileName(downloadUrl));
        // Logs at error level on every construction.
        Log.e("MyFileCallback", "MyFileCallback: "+downloadUrl);
    }

    /**
     * 文件下载
     *
     * @param fileName    要保存的文件名
     * @param destFileDir 文件保存的目录
     */
    public MyFileCallback(String destFileDir, String fileName) {
        super(destFileDir, fileName);
    }


}
