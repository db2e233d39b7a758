/*
 * Holds one optional string value, readable and writable through a getter and setter.
 */
package com.lorvavo.ysnotesdk.main.bean;

public class ExtendBean {
    private String cloude_uuid;

    public String getCloude_uuid() {
        return cloude_uuid;
    }

    public void setCloude_uuid(String cloude_uuid) {
        this.cloude_uuid = cloude_uuid;
    }
}
