package com.lorvavo.ysnotesdk.oss.bean;

/**
 * Answer of the upload's last step: the stored file's uuid.
 */
public class CompleteBean {
    private String uuid;

    public String getUuid() {
        return uuid;
    }
}
