/*
 * Holds two string fields, enmsg and endata, with plain getters and setters.
 */
package com.ys100.modulelib.net;

public class HttpType {

    private String enmsg;
    private String endata;

    public String getEnmsg() {
        return enmsg;
    }

    public void setEnmsg(String enmsg) {
        this.enmsg = enmsg;
    }

    public String getEndata() {
        return endata;
    }

    public void setEndata(String endata) {
        this.endata = endata;
    }
}
