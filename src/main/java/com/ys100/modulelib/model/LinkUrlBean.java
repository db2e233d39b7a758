/*
 * Holds the details of a shared link: file size, creation time, title, name, url, task and
 * lock-task ids, sharer avatar and nickname, password flag, visit password, power and type id.
 * Every field is a string, including the size, time and password flag, so callers convert them
 * themselves; the class has only getters.
 */
package com.ys100.modulelib.model;

/**
 * 分享链接（/Ysothershare/checkShareUrl 的 data）
 */
public class LinkUrlBean {
    private String file_size;
    private String create_time;
    private String title;
    private String name;
    private String url;
    private String task_id;
    private String lock_task_id;
    private String avatar;
    private String nickname;
    private String has_password;
    private String visit_password;
    private String power;
    private String typeId;

    public String getFile_size() {
        return file_size;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getLock_task_id() {
        return lock_task_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHas_password() {
        return has_password;
    }

    public String getVisit_password() {
        return visit_password;
    }

    public String getPower() {
        return power;
    }

    public String getTypeId() {
        return typeId;
    }
}
