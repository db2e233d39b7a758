/*
 * Measures file and folder sizes in bytes and formats a byte count as text. getFileSizes sums
 * sizes recursively through getFileSize, which reads one file's length through its channel.
 * FormetFileSize picks a B, KB, MB or GB unit with two decimals.
 */
package com.ys100.modulepage.Entity;

import com.ys100.modulelib.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

public class FileLengthUntil {

    /**
     * 调用方法
     *
     * @param f 需要测量的文件
     */
    public static long getFileSizes(File f) throws Exception {
        long size = 0;
        File flist[] = f.listFiles();
        // listFiles returns null for a plain file or an unreadable directory; a plain file gives
        // its own size, anything else gives 0.
        if (flist == null) {
            return f.isFile() ? getFileSize(f) : size;
        }
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * @param f
     * @return 单位bytes
     * @throws Exception
     */
    public static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            try (FileInputStream fis = new FileInputStream(f)) {
                size = fis.getChannel().size();
            }
        } else {
            // A missing file is created empty as a side effect, and 0 is returned.
            f.createNewFile();
            LogUtils.i("文件不存在");
        }
        return size;
    }

    /**
     * 转换文件大小
     *
     * @param size 单位bytes
     * @return
     */
    public static String FormetFileSize(long size) {
        // Example: 1000000 bytes is below 1048576, so 1000000 / 1024 = 976.5625 is formatted as
        // "976.56KB"; 512 gives "512.00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "GB";
        }
        return fileSizeString;
    }


}
