/*
 * Computes file fingerprints and chunk data for transfers, and maps file names to MIME types and
 * icon ids. Both MD5 routines stream bytes through a MessageDigest and turn the digest into
 * lowercase hex with bytesToHexString. fileMD5 hands files of at most READ_LENGTH bytes to
 * checkFileMD5 and hashes only the first and last READ_LENGTH bytes of larger files. getChunks and
 * getBlock share UPLOAD_BLOCK_SIZE, so a file of length L splits into ceil(L / 1 MiB) blocks read
 * by offset. On any exception the hashing methods log and return "", and getBlock returns null.
 */
package com.ys100.modulepage.setting.presenter.tansmission;

import android.text.TextUtils;

import com.ys100.modulelib.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.security.MessageDigest;

/**
 * 传输组件工具类
 */
public class TransmissionUtils {

    //单个文件分块大小，1M。
    public static final int UPLOAD_BLOCK_SIZE = 1*1024*1024;
    /**
     * Size of each sampled end in fileMD5, 64 KiB, read as 64 reads of 1024 bytes.
     */
    private static final int READ_LENGTH=1024*64;

    /**
     * 获取文件的Md5值（大文件只取首尾各64K计算）
     * @param path
     * @return
     */
    public static String fileMD5(String path){
        FileInputStream head = null;
        FileInputStream tail = null;

        try {
            File file = new File(path);

            // At or below 64 KiB the whole file is hashed, so the result matches a full MD5 and
            // the tail skip below never goes negative.
            if(file.length()<=READ_LENGTH)return checkFileMD5(path);

            head = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");

            byte[] buffer = new byte[1024];
            int len;

            // 64 reads of 1024 bytes feed the first 64 KiB into the digest; a -1 result adds
            // nothing.
            for (int i=0;i<READ_LENGTH/1024;i++){

                len = head.read(buffer, 0, 1024);
                if (len != -1) {
                    digest.update(buffer, 0, len);
                }
            }

            // A second stream is opened because the head stream has already moved past the start.
            tail = new FileInputStream(file);
            // Positions the stream at the last 64 KiB: for a 200 KiB file it skips 136 KiB.
            // Between 64 KiB and 128 KiB the head and tail ranges overlap and those bytes are
            // hashed twice.
            tail.skip(file.length()-READ_LENGTH);

            for (int i=0;i<READ_LENGTH/1024;i++){

                len = tail.read(buffer, 0, 1024);
                if (len != -1) {
                    digest.update(buffer, 0, len);
                }
            }

            String s= bytesToHexString(digest.digest());
            return s;

        }catch (Exception e){
            LogUtils.i("-----获取Md5异常");
        }finally {
            try {
                if (head != null) {
                    head.close();
                }
                if (tail != null) {
                    tail.close();
                }
            }catch (Exception e){
                LogUtils.i("-----获取Md5关闭流失败");
            }
        }
        // Reached only after an exception, so "" signals failure to callers.
        return "";
    }

    /**
     * Byte类型序列转字符串。
     * @param byteArray
     * @return
     */
    public static String bytesToHexString(byte[] byteArray){
        StringBuilder builder=new StringBuilder();
        if (byteArray!=null&&byteArray.length>0){
            String hex;
            for (byte b : byteArray) {
                // Masking with 0xFF keeps a negative byte from turning into a sign-extended int,
                // and a single digit is padded with "0": 0x0A becomes "0a", and a 16-byte MD5
                // becomes 32 characters.
                hex=Integer.toHexString(b&0xFF);
                if (hex.length()<2){
                    builder.append(0);
                }
                builder.append(hex);
            }
            return builder.toString();
        }
        // Null or empty input yields null, not "".
        return null;
    }

    /**
     * 获取文件的MD5 字符串
     * @param path
     */
    public static String checkFileMD5(String path){
        FileInputStream in=null;
        try {
            File file=new File(path);
            in=new FileInputStream(file);

            MessageDigest digest=MessageDigest.getInstance("MD5");

            byte[] buffer=new byte[1024];
            int len;
            // Hashes the whole file in 1024-byte reads until end of stream.
            while ((len=in.read(buffer,0,1024))!=-1){
                digest.update(buffer,0,len);
            }
            String s= bytesToHexString(digest.digest());
            return s;

        }catch (Exception e){
            LogUtils.i("检测文件MD5失败");
        }finally {
            if (in!=null){
                try {
                    in.close();
                }catch (IOException e){
                }
            }
        }
        return "";
    }

    /**
     * 计算文件块数。
     * @param file
     * @return
     */
    public static int getChunks(File file){
        // Rounds up so a partial last block counts: 2.5 MiB gives 3, and an empty file gives 0.
        return (int)Math.ceil(file.length()/(double)UPLOAD_BLOCK_SIZE);
    }

    /**
     * Reads up to CURRENT_PART_SIZE bytes starting at offset, opening and closing the file on each
     * call.
     */
    public static byte[] getBlock(long offset, File file,int  CURRENT_PART_SIZE) {

        byte[] buffer = new byte[CURRENT_PART_SIZE];
        RandomAccessFile in= null;

        try{
            in = new RandomAccessFile(file, "r");
            in.seek(offset);
            // One read can return fewer bytes than the buffer holds, and it returns -1 when offset
            // is at or past the end.
            int length = in.read(buffer);
            //读取为空
            if (length == -1) {
                LogUtils.e("文件分割长度为-1");
                return null;
            }
            //未读满，已读到文件末尾。
            if (length != CURRENT_PART_SIZE) {
                byte[] bytes = new byte[length];
                System.arraycopy(buffer,0,bytes,0,length);
                return bytes;
            }
            return buffer;
        }catch (IOException e){
            LogUtils.i("文件偏移IO异常");
        }finally {
            if(in!=null){
                try {
                    in.close();
                }catch (IOException e){
                }
            }
        }
        return null;
    }

    /**
     * 根据文件名获取文件mime类型
     * @param fileName
     * @return
     */
    public static String getMimeType(String fileName) {
        FileNameMap map = URLConnection.getFileNameMap();
        String type = map.getContentTypeFor(fileName);
        // Names unknown to the JDK file name map fall back to the generic binary type.
        if(type==null){
            type = "application/octet-stream";
        }
        return type;
    }

    /**
     * 根据文件名获取文件图标
     * @param fileName
     * @return
     */
    public static int getFileIconEx(String fileName){
        if (TextUtils.isEmpty(fileName)) {
            return getFileIcon("");
        } else {
            // Keeps the text after the last dot, so "a.tar.gz" gives "gz" and "file." gives "". A
            // name without a dot gives "".
            if (fileName.contains(".")){
                fileName = fileName.substring(fileName.lastIndexOf('.') + 1);
            }else {
                fileName ="" ;
            }
            return getFileIcon(fileName);
        }
    }

    /**
     * 根据文件类型获取图标
     * @param icon
     * @return
     */
    public static int getFileIcon(String icon) {
        return FileIcon.getFileIcon(icon);
    }

}
