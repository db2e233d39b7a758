/*
 * Packs a file or directory tree into one zip archive and unpacks an archive into a destination
 * directory. zip opens the output stream, and compressFile walks the tree recursively, naming each
 * entry by its path relative to the source root. upZipFile reads every entry and first checks with
 * ensureInsideDir that it resolves under the destination. It then creates the directory or copies
 * the file's bytes.
 */
package com.lorvavo.ysnotesdk.oss.utlis;

import android.text.TextUtils;

import com.lorvavo.ysnotesdk.logs.SmartPenLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    private static final String TAG = ZipUtils.class.getSimpleName();

    /**
     * 压缩指定路径下文件
     * @param resource 需要的压缩文件夹或者压缩文件
     * @param targetPath
     */
    public static void zip(String resource, String targetPath) {
        try {
            //递归压缩文件夹
            File srcFile = new File(resource);
            File zipFile = new File(targetPath);
            // An empty source directory returns before the output file is created, so no archive
            // is written.
            if (srcFile.isDirectory() && srcFile.listFiles().length <= 0){
                return;
            }
            ZipOutputStream zipOut= new ZipOutputStream(new CheckedOutputStream(new FileOutputStream(zipFile),new CRC32()));
            // A directory source starts with an empty prefix, so its contents sit at the archive
            // root with no top-level folder entry; a single file is stored under its own name.
            // Zipping a directory that holds a/b.txt gives the entries "a/" and "a/b.txt".
            compressFile(zipOut, srcFile.isDirectory() ? "" : srcFile.getName(), srcFile);
            zipOut.flush();
            // Closing writes the archive's central directory, without which the zip cannot be
            // read.
            zipOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 递归压缩文件
     * @param out
     * @param flag
     * @param file
     * @throws IOException
     */
    private static void compressFile(ZipOutputStream out, String flag, File file) throws IOException {
        //如果当前的是文件，则直接写入压缩流
        if(!file.isDirectory()){
            SmartPenLog.d(TAG,"需要压缩的地址是文件");
            //文件输入流，得到当前文件的文件输入流
            out.putNextEntry(new ZipEntry(flag));
            SmartPenLog.d(TAG,"文件名: " + flag);
            // The bytes go, in 1024-byte blocks, into the entry just opened; the next putNextEntry
            // closes that entry.
            FileInputStream fileInputStream = new FileInputStream(file);
            SmartPenLog.d(TAG,"文件路径: " + file.getPath());
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fileInputStream.read(buffer))!= -1){
                out.write(buffer,0,len);
            }
            out.flush();
            fileInputStream.close();
        } else {
            SmartPenLog.d(TAG,"需要压缩的地址是目录");
            File[] files = file.listFiles();
            //非根目录时，写入目录条目
            if(!TextUtils.isEmpty(flag)){
                // The trailing slash marks a directory entry in the zip format and also becomes
                // the prefix for the children's names.
                flag += "/";
                out.putNextEntry(new ZipEntry(flag));
                SmartPenLog.d(TAG,"目录名: " + flag);
            }
            //递归处理文件夹下的内容
            for (File value : files) {
                // Each child's name is the parent prefix plus its own name; at the root the prefix
                // is empty.
                compressFile(out, flag + value.getName(), value);
            }
        }
    }



    /**
     * 解压文件
     * @param zipFile 待解压缩的zip文件
     * @param dest 解压目的目录
     */
    public static void upZipFile(File zipFile, String dest) throws IOException {
        File file = new File(dest);
        if (!file.exists()) {
            file.mkdirs();
        }
        ZipFile zFile = new ZipFile(zipFile); // 首先创建ZipFile指向磁盘上的.zip文件
        try {
        Enumeration<? extends ZipEntry> zList = zFile.entries(); // 得到zip文件内的文件列表对象
        byte[] buffer = new byte[1024]; // 设定读入缓冲区尺寸
        File baseDir = new File(dest, "");
        while(zList.hasMoreElements()) {
            ZipEntry ze = zList.nextElement();
            // Each entry is checked before anything is written for it, so a name such as ../x
            // stops the whole extraction with an IOException; entries already written stay on
            // disk.
            ensureInsideDir(baseDir, new File(dest, ze.getName()));
            if (ze.isDirectory()) { //1.需要判断是文件夹还是文件
                SmartPenLog.d(TAG,"ze.getName() = " + ze.getName());
                String location = dest + "/" + ze.getName();
                String str = location;
                SmartPenLog.d(TAG,"str = " + str);
                File file2 = new File(str);
                file2.mkdirs();
            }else{
                SmartPenLog.d(TAG,"ze.getName() = " + ze.getName());
                File realFile = new File(dest, ze.getName());
                // Parent directories are created here because an archive may list a file before
                // its directory entry, or with none.
                realFile.getParentFile().mkdirs();
                SmartPenLog.d(TAG,"-----------ze.getName() = " + realFile.getPath());
                // An existing file at this path is overwritten.
                OutputStream os = new BufferedOutputStream(new FileOutputStream(realFile));
                InputStream is = new BufferedInputStream(zFile.getInputStream(ze));
                int readLen = 0;
                while ((readLen = is.read(buffer, 0, 1024)) != -1) {
                    os.write(buffer, 0, readLen);
                }
                is.close();
                os.close();
            }
        }
        } finally {
            // The archive is closed even when a check or copy throws.
            zFile.close();
        }
    }

    /**
     * Both paths are made canonical, which removes .. segments and follows symbolic links. The
     * target must then equal the base or start with the base plus a separator.
     */
    private static void ensureInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The separator matters: with base /data/out, the path /data/output/x shares the text
        // prefix but is rejected.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + target.getPath());
        }
    }
}
