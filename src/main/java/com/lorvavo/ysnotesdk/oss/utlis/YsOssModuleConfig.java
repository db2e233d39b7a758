/*
 * Holds the two service base addresses and the endpoint paths, and joins them into full request
 * URLs. The hosts are mutable statics, so assigning one before a getter is called changes every
 * URL built from it afterwards.
 */
package com.lorvavo.ysnotesdk.oss.utlis;

public class YsOssModuleConfig {

    /**
     * Base for the replace-file and save-file endpoints.
     */
    public static String HOST_CLOUD = "https://cloud.example/";//云空间接口URL

    /**
     * Base for the upload-channel and download endpoints.
     */
    public static String HOST_UPLOAD = "https://upload.example/";//上传、获取上传渠道，

    /**
     * 获取上传渠道
     */
    public static final String URL_POST_CHANNEL = "ways/ways/upload/fetchWay";

    /**
     * 下载地址要拼接文件uuid
     */
    public static final String URL_DOWNLOAD = "down_api/down/storage/down?uuid=";

    /**
     * 替换文件
     */
    public static final String URL_REPLACE_CLOUD_SPACE = "mergeweb/pad/replaceFile";

    /**
     * 分块上传之后通知服务器文件已经上传
     */
    public static final String URL_PUSH_CLOUD_SPACE = "mergeweb/pad/saveFile";


    // 获取渠道
    public static String getPostChannel(){
        // Each host ends with a slash and no path starts with one, so plain concatenation gives
        // exactly one separator; a replacement host must keep its trailing slash.
        return HOST_UPLOAD + URL_POST_CHANNEL;
    }

    // 拼接文件uuid拿下载地址
    public static String getDownload(){
        // The result ends in "uuid=", so the caller appends the file's uuid directly.
        return HOST_UPLOAD + URL_DOWNLOAD;
    }

    //替换文件
    public static String getReplaceCloudSpace(){
        return HOST_CLOUD+URL_REPLACE_CLOUD_SPACE;
    }

    // 告诉服务器文件已经上传
    public static String getPushCloudSpace(){
        return HOST_CLOUD+URL_PUSH_CLOUD_SPACE;
    }

}
