/*
 * Deletes a file or a whole directory tree by path, recursing through subdirectories with
 * deleteDirectory and removing files with deleteSingleFile. Any file path containing "upload_id",
 * "download_id" or "preview_cache_id" is reported as deleted but kept on disk. A failure stops the
 * walk at that entry and returns false. The Context argument is passed along but none of these
 * methods reads it.
 */
package com.ys100.modulepage.Entity;

import android.content.Context;

import com.ys100.modulelib.utils.LogUtils;

import java.io.File;

public class DeletFileUntils {


    /**
     * 删除文件夹和文件夹里面的文件
     *
     * @param path 要删除的文件路径名
     * @return
     */
    public static boolean delete(final String path, Context mContext) {
        // A path that does not exist returns false without touching anything.
        File file = new File(path);
        if (!file.exists()) {
            return false;
        } else {
            if (file.isFile()) {
                return deleteSingleFile(path, mContext);
            } else {
                return deleteDirectory(path, mContext);
            }

        }

    }

    /**
     * 删除单个文件
     *
     * @param filePath$Name 要删除的文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    private static boolean deleteSingleFile(String filePath$Name, Context mContext) {
        File file = new File(filePath$Name);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            // A kept file still exists afterwards, so File.delete on its parent folder then fails
            // because the folder is not empty, and deleting that tree returns false.
            if (filePath$Name.contains("upload_id") || filePath$Name.contains("download_id") || filePath$Name.contains("preview_cache_id")) {
                //不删除内部文件
                return true;
            } else {
                if (file.delete()) {
                    LogUtils.i("Copy_Delete.deleteSingleFile: 删除单个文件" + filePath$Name + "成功！");
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * 删除目录及目录下的文件
     *
     * @param filePath 要删除的目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    private static boolean deleteDirectory(String filePath, Context mContext) {
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator))
            filePath = filePath + File.separator;
        // The trailing separator is added before this point, but File normalizes it away, so
        // dirFile names the same directory either way.
        File dirFile = new File(filePath);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // Children are deleted depth first so each directory is empty by the time its own delete
        // runs.
        for (File file : files) {
            // 删除子文件
            if (file.isFile()) {
                flag = deleteSingleFile(file.getAbsolutePath(), mContext);
                if (!flag)
                    break;
            }
            // 删除子目录
            else if (file.isDirectory()) {
                flag = deleteDirectory(file.getAbsolutePath(), mContext);
                if (!flag)
                    break;
            }
        }
        // After the first failed child, the remaining entries are left untouched and the directory
        // itself is kept.
        if (!flag) {
            return false;
        }
        // 删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Deletes every subdirectory tree but not the plain files sitting directly in this folder.
     * Because File.delete fails on a non-empty folder, the result is true only when the folder
     * held nothing but subdirectories that were all removed.
     */
    public static boolean deleteDirectoryEx(String filePath, Context mContext) {
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator))
            filePath = filePath + File.separator;
        File dirFile = new File(filePath);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        // 删除文件夹下的所有子目录
        File[] files = dirFile.listFiles();
        for (File file : files) {
            // 删除子目录
            if (file.isDirectory()) {
                flag = deleteDirectory(file.getAbsolutePath(), mContext);
                if (!flag)
                    break;
            }
        }
        if (!flag) {
            return false;
        }
        // 删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

}
