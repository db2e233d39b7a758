package com.lorvavo.ysnotesdk.main.base;

/**
 * What a screen chooses in onInitAttribute: the layout its binding inflates.
 */
public class BaseAttribute {
    public int mLayoutId;
}
