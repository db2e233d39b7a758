/*
 * Deletes single files or whole directory trees, and writes bitmaps as PNG files, creating any
 * missing parent directories.
 */
package com.lorvavo.ysnotesdk.main.utils;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SmartPenFileUtils {

    public final static String LOG_TAG = SmartPenFileUtils.class.getSimpleName();

    /**
     * Deletes depth first, children before their directory, since a directory must be empty to be
     * removed; failed deletes are not reported, and a missing path does nothing.
     */
    public static void deleteAllFileByPath(File path){
        if (path.isFile()){
            path.delete();
        }else if (path.isDirectory()){
            File[] listFiles = path.listFiles();
            if (listFiles == null || listFiles.length == 0){
                path.delete();
            }else {
                for (File listFile : listFiles) {
                    deleteAllFileByPath(listFile);
                }
                path.delete();
            }
        }
    }

    public static File saveBitmapToFile(Bitmap bitmap, String filePath)
            throws IOException {
        File file = null;
        BufferedOutputStream bos = null;
        try {
            file = new File(filePath);
            // The parent directory is the text before the last separator; a path with no separator
            // makes substring throw.
            String dirPath = filePath.substring(0, filePath.lastIndexOf(File.separator));
            File pathFile = new File(dirPath);
            if (!pathFile.exists()){
                pathFile.mkdirs();
            }
            // createNewFile keeps an existing file, and the stream then overwrites it.
            file.createNewFile();
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        } finally {
            // A close error is logged and rethrown, so an incomplete file is not returned.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, e.getMessage(), e);
                    throw e;
                }
            }
        }
        return file;
    }
}
