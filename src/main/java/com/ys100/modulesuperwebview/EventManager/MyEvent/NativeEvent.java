/*
 * Shared constants: string keys for native-side signals plus a version-check URL and numeric
 * version values.
 */
package com.ys100.modulesuperwebview.EventManager.MyEvent;

import com.ys100.modulelib.HttpConfig;

public class NativeEvent {
    /**
     * Built from HttpConfig.getBaseIp() once, when this class is initialized, so a base address
     * changed later does not affect this value.
     */
    public static final String  URL_UPDATA_VERSION= HttpConfig.getBaseIp()+"/Versionconfig/getCurrAndroidVersion";
    public static final String clear_Cche="_clear_Cache";
    public static final String  NEED_LOGIN="_need_login";
    public static final String  WIFI_CHANGE="_wifi_change";
    public static final String  ON_BACK="_on_back";
    public static final long lastUpdateProtocol=2220;
    public static final int Version_Code=28;

}
