/*
 * Parses the server's common reply envelope and answers whether it succeeded, needs a new login or
 * needs a password reset. The JSON constructor reads the full shape at once and throws on any
 * missing part. The two-argument constructor builds a reply locally, and the setters let a caller
 * fill fields one by one.
 */
package com.ys100.modulelib.net;

import com.ys100.modulelib.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端通用返回：{code, msg, time, data}，code 1 表示成功；
 * code {@link #CODE_RESET_PASSWORD} 表示登录账号需先重置密码（data.username 为账号）；
 * msg 为 {@link Constants#RE_LOGIN} 表示登录已失效
 */
public class CommonData {
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_RESET_PASSWORD = 3;

    private int code;
    private String msg;
    private String time;
    private JSONObject data;

    public CommonData() {
    }

    public CommonData(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * 解析完整结构；缺少 code/msg/time 或 data 不是对象（null、数组等）时抛出 JSONException，
     * 调用方再按 code/msg/time 解析
     */
    public CommonData(String json) throws JSONException {
        if (json == null) {
            // A null reply becomes a JSONException, so callers handle it like malformed JSON.
            throw new JSONException("empty reply");
        }
        JSONObject object = new JSONObject(json);
        // Fields are read in order and the first missing or wrongly typed one throws out of the
        // constructor, so no half-built instance reaches the caller.
        code = object.getInt("code");
        msg = object.getString("msg");
        time = object.getString("time");
        data = object.getJSONObject("data");
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /** data 的 JSON 文本，没有 data 时为 null */
    public String getJson() {
        // Serialises the data object again rather than returning the received text.
        return data == null ? null : data.toString();
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public boolean isReLogin() {
        // Decided by the message text through Constants.isReLogin, not by the code.
        return Constants.isReLogin(msg);
    }

    public boolean isResetPassword() {
        return code == CODE_RESET_PASSWORD;
    }

    @Override
    public String toString() {
        return "CommonData{code=" + code + ", msg='" + msg + "', time='" + time + "', data=" + data + '}';
    }
}
