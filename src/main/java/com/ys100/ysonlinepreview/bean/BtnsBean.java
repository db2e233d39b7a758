package com.ys100.ysonlinepreview.bean;

import java.io.Serializable;

/**
 * 预览底部按钮，key：edit 编辑 share 分享 delete 删除 download 下载
 */
public class BtnsBean implements Serializable {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
