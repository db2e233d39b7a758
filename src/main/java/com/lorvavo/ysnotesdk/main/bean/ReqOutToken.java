/*
 * Holds the three values for a token request: key, account code and security. Key and security
 * start with fixed default strings, while account_code starts as null until it is set.
 */
package com.lorvavo.ysnotesdk.main.bean;

public class ReqOutToken {
    private String key = "YOUR_KEY";
    private String account_code;
    private String security = "YOUR_SECURITY";

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getAccount_code() {
        return account_code;
    }

    public void setAccount_code(String account_code) {
        this.account_code = account_code;
    }
}
