package com.ys100.modulepage.Entity;

/**
 * The H5 "ThirdPartyShare" request: type qq / wechat / friends, and what to share.
 */
public class ShareEntity {

    private String type;
    private String title;
    private String url;
    private String content;
    private String image;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }
}
