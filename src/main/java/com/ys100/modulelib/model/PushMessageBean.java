/*
 * Carries the used and total capacity, nickname, avatar and the message items pushed in one
 * update; every value except the item list stays a string.
 */
package com.ys100.modulelib.model;

import java.util.List;

/**
 * H5 "messageUpdateData" 事件的数据：最新容量与消息列表
 */
public class PushMessageBean {
    private String capacity_used;
    private String capacity;
    private String nickname;
    private String avatar;
    private List<PushMessageItemBean> list;

    public String getCapacity_used() {
        return capacity_used;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public List<PushMessageItemBean> getList() {
        return list;
    }
}
