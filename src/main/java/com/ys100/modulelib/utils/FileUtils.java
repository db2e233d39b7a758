/*
 * Offers string helpers for paths and file names, media checks by extension, size text and
 * recursive removal of a folder's contents. isPic and isVideo share the private extension helper,
 * and deleteAllInDir walks the tree through delete.
 */
package com.ys100.modulelib.utils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtils {

    /** 路径或url的最后一段（去掉查询串） */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        // Drops the query first, so "a/b.jpg?x=1" gives "b.jpg"; a string without a slash is
        // returned whole.
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        int i = path.lastIndexOf('/');
        return i < 0 ? path : path.substring(i + 1);
    }

    /** 路径的目录部分 */
    public static String getDir(String path) {
        if (path == null) {
            return "";
        }
        int i = path.lastIndexOf('/');
        // "a/b/c.txt" gives "a/b"; a name with no slash gives an empty string.
        return i < 0 ? "" : path.substring(0, i);
    }

    private static String extension(String name) {
        int i = name == null ? -1 : name.lastIndexOf('.');
        // Takes the text after the last dot in lower case: "IMG.JPG" gives jpg and "a.tar.gz"
        // gives gz. No dot gives an empty string, which matches no case below.
        return i < 0 ? "" : name.substring(i + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isPic(String name) {
        switch (extension(name)) {
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp": case "heic":
                return true;
            default:
                return false;
        }
    }

    public static boolean isVideo(String name) {
        switch (extension(name)) {
            case "mp4": case "3gp": case "avi": case "mkv": case "mov": case "wmv": case "flv": case "rmvb": case "m4v":
                return true;
            default:
                return false;
        }
    }

    /** 字节数转为 B/KB/MB/GB 文本 */
    public static String getSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // For example, 1023 gives "1023B" and 1536 gives "1.50KB"; DecimalFormat uses the default
        // locale's decimal sign.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /** 删除目录下的全部内容（保留目录本身） */
    public static boolean deleteAllInDir(String dirPath) {
        File dir = new File(dirPath == null ? "" : dirPath);
        File[] files = dir.listFiles();
        // listFiles returns null for a missing path or a plain file; the result is then true only
        // if the path exists.
        if (files == null) {
            return dir.exists();
        }
        boolean ok = true;
        for (File f : files) {
            ok &= delete(f);
        }
        return ok;
    }

    private static boolean delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                // Children go first, since a folder must be empty to be deleted. Their results are
                // ignored here, but a failed child makes the parent's delete fail, and that
                // failure reaches the total.
                delete(c);
            }
        }
        return f.delete();
    }
}
