/*
 * Value record of one preview url together with the file's fileinfoId and uuid, which
 * YsPreCacheManager uses to build its keys.
 */
package com.ys100.ysonlinepreview.bean;

/**
 * 预览地址缓存：按文件 uuid 或 fileinfoId 记下预览 url
 */
public class YsPreCacheBean {
    private String fileinfoId;
    private String uuid;
    private String url;
    private String pageName;

    public YsPreCacheBean(String fileinfoId, String uuid, String url, String pageName) {
        this.fileinfoId = fileinfoId;
        this.uuid = uuid;
        this.url = url;
        this.pageName = pageName;
    }

    public YsPreCacheBean(String fileinfoId, String url) {
        // uuid and pageName are left as empty strings rather than null.
        this(fileinfoId, "", url, "");
    }

    public String getFileinfoId() {
        return fileinfoId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return url;
    }
}
