/*
 * Holds space usage together with the user's nickname and avatar. The constructors fill no fields,
 * only the nickname, or all four, and only the avatar can change later.
 */
package com.ys100.modulelib.model;

/**
 * 存储空间信息（/Personal/getSpaceInfo 的 data，也作为 EventBus 事件刷新“我的”页）
 * capacity：总容量（MB）；capacity_used：已用（字节）
 */
public class ResCapacityBean {
    private String capacity_used;
    private String capacity;
    private String nickName;
    private String avatar;

    public ResCapacityBean() {
    }

    public ResCapacityBean(String nickName) {
        // Leaves the capacity fields and avatar null, so readers must allow for null.
        this.nickName = nickName;
    }

    public ResCapacityBean(String capacityUsed, String capacity, String nickName, String avatar) {
        this.capacity_used = capacityUsed;
        this.capacity = capacity;
        this.nickName = nickName;
        this.avatar = avatar;
    }

    public String getCapacity_used() {
        return capacity_used;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
