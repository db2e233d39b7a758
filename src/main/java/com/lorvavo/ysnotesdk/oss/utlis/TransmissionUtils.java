/*
 * Computes MD5 hex digests for single files and for the files in a directory, and guesses a MIME
 * type from a file name. getDirMD5 calls getFileMD5 on each child that is not descended into and,
 * when recursion is on, calls itself for subdirectories, merging path-to-digest pairs into one
 * map.
 */
package com.lorvavo.ysnotesdk.oss.utlis;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class TransmissionUtils {

    /**
     * 获取文件的MD5
     * @param file
     * @return
     */
    public static String getFileMD5(File file) {
        // Directories and paths that do not exist return null instead of a digest.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // The file is hashed in 1024-byte blocks rather than loaded whole; len is the count
            // actually read, so a short last block is hashed exactly.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            // After a failure the stream is closed if it was opened, and null tells the caller no
            // digest is available.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        }
        // The signum of 1 keeps the digest positive. Leading zeros are kept by padding the result
        // to 32 hex characters.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }

    /**
     * 文件夹md5
     * @param file
     * @param recursion
     * @return
     */
    public static Map<String, String> getDirMD5(File file, boolean recursion) {
        // Input that is not a directory returns null.
        if (!file.isDirectory()) {
            return null;
        }

        Map<String, String> pathToMD5Map = new HashMap<>();

        // 遍历目录下文件
        File[] files = file.listFiles();
        for (int i = 0; i < files.length; i++) {
            File fileChild = files[i];
            // With recursion off, a subdirectory falls to the else branch; getFileMD5 returns null
            // for it, so it is left out and only direct files appear.
            if (fileChild.isDirectory() && recursion) {
                pathToMD5Map.putAll(getDirMD5(fileChild, recursion));
            } else {
                String md5 = getFileMD5(fileChild);
                if (md5 != null) {
                    // Keys are the child paths built from the parent path, so files from different
                    // nesting levels get distinct keys.
                    pathToMD5Map.put(fileChild.getPath(), md5);
                }
            }
        }
        return pathToMD5Map;
    }

    /**
     * 获取mime type
     * @param path
     * @return
     */
    public static String getMimeType(String path) {
        // The platform's file-name map looks at the extension, e.g. "a.png" usually gives
        // "image/png".
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeForPath = fileNameMap.getContentTypeFor(path);
        // Names with no known type fall back to the generic binary type.
        if (contentTypeForPath == null) {
            contentTypeForPath = "application/octet-stream"; // octet-stream
        }
        return contentTypeForPath;
    }
}
