/*
 * Holds one message's details: title, type, date-time, visit count, content and sender name. They
 * are all strings with getters only, so callers must parse counts and times themselves.
 */
package com.ys100.modulelib.model;

/**
 * 消息详情（/Yssystemmessage/getMessageInfo 的 data）
 */
public class PushReqBean {
    private String title;
    private String type;
    private String date_time;
    private String visit_times;
    private String content;
    private String send_user_name;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getDate_time() {
        return date_time;
    }

    public String getVisit_times() {
        return visit_times;
    }

    public String getContent() {
        return content;
    }

    public String getSend_user_name() {
        return send_user_name;
    }
}
