/*
 * Request envelope that wraps a typed parameter object with session and app fields, read from the
 * DataManager singleton when the envelope is built. Both constructors fill in the access token,
 * account name, app id and timestamp from DataManager and DateUtil; the second one also stores the
 * payload. The charset is fixed, and the company code, sign and sign type start blank so that
 * setters can fill them later.
 */
package com.ys100.modulelib.model;

import com.ys100.modulelib.utils.DateUtil;

public class BasisReqBean<T> {
    private String accessToken;
    private String accountCode;
    private String coCode;
    private String reqAppCode;
    private String reqCharset;
    private String reqSign;
    private String reqSignType;
    private String reqTimestamp;
    private T      reqParam;

    public BasisReqBean() {
        // Returns the token cached in memory if there is one, otherwise the value stored under
        // this key; see DataManager.getBasisToke.
        this.accessToken = DataManager.getInstance().getBasisToke("basis_token_key");
        // This is "" whenever DataManager has no user bean in memory, because getUserName does not
        // load the saved JSON.
        this.accountCode = DataManager.getInstance().getUserName();
        this.coCode = "";
        // Needs a merge config to have been stored before this runs; if getMergeConfigBean returns
        // null, this line throws.
        this.reqAppCode = DataManager.getInstance().getMergeConfigBean().getAppId();
        this.reqCharset = "UTF_8";
        this.reqSign = "";
        this.reqSignType = "";
        // The time is taken once, at construction, so an envelope that is reused later still
        // carries its creation time.
        this.reqTimestamp = DateUtil.getNow();
    }

    /**
     * Same defaults as the no-argument constructor, plus the payload.
     */
    public BasisReqBean(T bean) {
        this.accessToken = DataManager.getInstance().getBasisToke("basis_token_key");
        this.accountCode = DataManager.getInstance().getUserName();
        this.coCode = "";
        this.reqAppCode = DataManager.getInstance().getMergeConfigBean().getAppId();
        this.reqCharset = "UTF_8";
        this.reqSign = "";
        this.reqSignType = "";
        this.reqTimestamp = DateUtil.getNow();
        this.reqParam = bean;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccountCode() {
        return accountCode;
    }

    public void setAccountCode(String accountCode) {
        this.accountCode = accountCode;
    }

    public String getCoCode() {
        return coCode;
    }

    public void setCoCode(String coCode) {
        this.coCode = coCode;
    }

    public String getReqAppCode() {
        return reqAppCode;
    }

    public void setReqAppCode(String reqAppCode) {
        this.reqAppCode = reqAppCode;
    }

    public String getReqCharset() {
        return reqCharset;
    }

    public void setReqCharset(String reqCharset) {
        this.reqCharset = reqCharset;
    }

    public String getReqSign() {
        return reqSign;
    }

    public void setReqSign(String reqSign) {
        this.reqSign = reqSign;
    }

    public String getReqSignType() {
        return reqSignType;
    }

    public void setReqSignType(String reqSignType) {
        this.reqSignType = reqSignType;
    }

    public String getReqTimestamp() {
        return reqTimestamp;
    }

    public void setReqTimestamp(String reqTimestamp) {
        this.reqTimestamp = reqTimestamp;
    }

    public T getReqParam() {
        return reqParam;
    }

    public void setReqParam(T reqParam) {
        this.reqParam = reqParam;
    }
}
