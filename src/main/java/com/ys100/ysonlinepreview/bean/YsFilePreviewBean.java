/*
 * Describes one page of a paged preview and its result. After parsing, only currIndex, error and
 * status change. The edge checks take the index and total as arguments, so a candidate index can
 * be tested before setCurrIndex stores it. The type checks ignore case.
 */
package com.ys100.ysonlinepreview.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * @Describe 预览解析类（按序号翻页的预览），currIndex 从 1 开始
 **/
public class YsFilePreviewBean {
    private String pageName;
    private int total;
    private int currIndex;
    private String name;
    private String url;
    private String type;//image document ysnote video music
    private String error;
    /**
     * success / error，由原生设置
     **/
    private String status;
    private List<BtnsBean> btns;

    public String getPageName() {
        return pageName;
    }

    public int getTotal() {
        return total;
    }

    public int getCurrIndex() {
        return currIndex;
    }

    public void setCurrIndex(int currIndex) {
        this.currIndex = currIndex;
    }

    public String getName() {
        // A null or empty name comes back as an empty string, so the result can be displayed
        // without a null check.
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<BtnsBean> getBtns() {
        return btns;
    }

    public boolean isSuccess() {
        // Only the exact lowercase "success" counts. A null status, before the native side sets
        // it, reads as not successful.
        return "success".equals(status);
    }

    /**
     * 第一个文件
     **/
    public boolean isLastLeft(int currIndex) {
        return currIndex <= 1;
    }

    /**
     * 最后一个文件
     **/
    public boolean isLastRight(int currIndex, int total) {
        // With currIndex 5 and total 5 this is true. A total of 0 makes every index from 0 up
        // count as the last.
        return currIndex >= total;
    }

    public boolean isImage() {
        return !TextUtils.isEmpty(type) && type.toLowerCase().equals("image");
    }

    public boolean isDoc() {
        if (TextUtils.isEmpty(type)) return false;
        // Both values count as documents, matched after lowercasing, so "YsNote" and "DOCUMENT"
        // return true.
        return type.toLowerCase().equals("document") || type.toLowerCase().equals("ysnote");
    }

    public boolean isVideoOrAudio() {
        if (TextUtils.isEmpty(type)) return false;
        return type.toLowerCase().equals("video") || type.toLowerCase().equals("music");
    }
}
