/*
 * Mutable pair of a long size and a String uuid; until they are set, size reads 0 and uuid reads
 * null.
 */
package com.lorvavo.ysnotesdk.oss.bean;

public class CheckBean {
    private long size;
    private String uuid;

    public void setSize(long size) {
        this.size = size;
    }
    public long getSize() {
        return size;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    public String getUuid() {
        return uuid;
    }
}
