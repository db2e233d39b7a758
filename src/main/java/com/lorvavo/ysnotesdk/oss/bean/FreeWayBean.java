package com.lorvavo.ysnotesdk.oss.bean;

/**
 * Answer of releasing an upload channel (only logged).
 */
public class FreeWayBean {
    private String uuid;
}
