/*
 * Lazily created singleton wrapping X5 cookie calls: clearing all cookies, clearing them when a
 * key and value are given, writing a timestamp cookie for a URL and reading a URL's cookies.
 * Methods create the CookieSyncManager before touching CookieManager, except
 * synchronousWebCookies, which does so only below API 21.
 */
package com.ys100.modulesuperwebview;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

public class WebStorage {
    private static WebStorage webStorage;

    /**
     * 单例
     */
    public static WebStorage getInstance() {

        if (webStorage == null) {
            synchronized (WebStorage.class) {
                // The second check inside the lock keeps two threads that both saw null from
                // making two instances.
                if (webStorage == null) {
                    webStorage = new WebStorage();
                }
            }
        }
        return webStorage;
    }

    /**
     * 删除本地cookies
     *
     * @param context
     */

    public void deleteAllData(Context context) {

        CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.hasCookies();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * key 和 value 都不为空时清除本地cookies
     *
     * @param key
     * @param value
     */
    public void synchronousWebCookies(String key, String value, Context context) {
        // key and value are only tested for emptiness; neither is written into any cookie.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            if (android.os.Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(context);
            }
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();//移除
            cookieManager.removeAllCookie();//移除
        }
    }

    public void synCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // The cookie string is just the current epoch milliseconds in decimal, with no name=value
        // pair; sync then flushes it to storage.
        cookieManager.setCookie(url, System.currentTimeMillis() + "");
        CookieSyncManager.getInstance().sync();
    }

    public String getCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieStr = cookieManager.getCookie(url);
        return cookieStr;
    }
}
