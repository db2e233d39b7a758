/*
 * Holds the app's bottom navigation tabs as one shared list, parsed lazily from the saved user
 * JSON under the key appBottomNavConfig. hasAppBottomNavConfig fills and sorts the list. getHost,
 * hasTab, getPosition and isShellModule then look tabs up by their icon string, such as HOME or
 * MY. getIndexYunUrl combines those lookups with getShellUrl or the HttpConfig base to build the
 * start page address. clearNavs empties the list, so the next hasAppBottomNavConfig call parses it
 * again.
 */
package com.ys100.modulelib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ys100.modulelib.APP.BaseApp;
import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.model.DataManager;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PageConfigUtils {
    /**
     * Tab list shared by every lookup; null or empty means not loaded yet. getmNavs hands out this
     * same list, so clearNavs also empties what callers got from it.
     */
    private List<NavConfigBean> mNavs;

    /**
     * Holder idiom: the class loader creates the single instance the first time getINSTACE reads
     * Holder.
     */
    private static class InstanceHolder {
        private static PageConfigUtils Holder = new PageConfigUtils();
    }

    public static final String HOME = "home";
    public static final String NOTE = "note";
    public static final String GROUP = "group";
    public static final String MY = "my";
    public static final String TRANSMISSION = "transmission";
    public static final String LOCAL_FILE_HEAD = "file";

    /**
     * 是否是本地路径
     * @param url
     * @return
     */
    public static boolean isLocalUrl(String url) {
        return (url.startsWith(LOCAL_FILE_HEAD));
    }


    public static PageConfigUtils getINSTACE() {
        return InstanceHolder.Holder;
    }

    /**
     * 获取地址
     * @param item
     * @return
     */
    public String getHost(String item) {
        // Returns the url of the first tab whose icon equals item, or an empty string if none
        // matches. The list must already be loaded, which getIndexYunUrl ensures by calling
        // hasAppBottomNavConfig first.
        for (NavConfigBean navConfigBean: mNavs) {
            if (navConfigBean.getIcon().equals(item)) {
                return navConfigBean.getUrl();
            }
        }
        return "";
    }


    /**
     * 是否有当前页面
     * @param item
     * @return
     */
    public boolean hasTab(String item) {
        if (mNavs == null) return false;
        for (NavConfigBean navConfigBean: mNavs) {
            if (navConfigBean.getIcon().equals(item)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 获取位置
     * @param item
     * @return
     */
    public int getPosition(String item) {
        // Index into the sorted list, or -1 when the list is not loaded or no icon matches.
        if (mNavs == null) return -1;
        for (int i = 0; i < mNavs.size(); i++) {
            if (mNavs.get(i).getIcon().equals(item)) {
                return i;
            }
        }
        return -1;
    }
    /**
     * 初始化
     * @return
     */
    public boolean hasAppBottomNavConfig() {
        String userinfo = DataManager.getInstance().getSavedUserJson();
        if (TextUtils.isEmpty(userinfo)) {
            return  false;
        }
        try {
            JSONObject obj = new JSONObject(userinfo);
            // Once the list is filled, later calls only recheck that the saved JSON still has the
            // key and do not parse again. A missing key returns false even while a cached list
            // exists.
            if (obj.has("appBottomNavConfig")) {
                if (mNavs == null || mNavs.size() == 0) {
                    mNavs = GsonHelper.toList(obj.getString("appBottomNavConfig"), new TypeToken<List<NavConfigBean>>() {});
                    if (mNavs == null || mNavs.size() == 0) {
                        return false;
                    }
                    // Sorting uses NavConfigBean's natural order, which is the order getPosition
                    // reports.
                    Collections.sort(mNavs);
                    setmNavs(mNavs);
                }
                return true;
            }else {
                return false;
            }

        } catch (JSONException ignored) {
            // Malformed user JSON counts as having no configuration.
            return false;
        }
    }

    /**
     * 获取首页的url，这里有可能是内置url，也可能是云URL
     * @return
     */
    public String getIndexYunUrl() {
        // With config, HOME loads either from the local shell folder or from the remote base plus
        // its path. Without config, it is the base's /index page, as PageConfig loads it.
        if (hasAppBottomNavConfig()) {
            if (isShellModule(PageConfigUtils.HOME)) {
                return getShellUrl() + getHost(PageConfigUtils.HOME);
            }
            return HttpConfig.getBaseIP_EX() + getHost(PageConfigUtils.HOME);
        }
        return HttpConfig.getBaseIp() + "/index";
    }


    public static String getShellUrl() {
        Context context = BaseApp.getAppContext();
        if (context == null) {
            return  "";
        } else {
            String host = "file://" + context.getFilesDir().getAbsolutePath() + File.separator
                    + HttpConfig.getSurroundings() + File.separator + "shell_web";
            return host;
        }
    }

    /**
     * 是否是系统 module
     * @param item
     * @return
     */
    public boolean isShellModule(String item) {
        // Answers for the first tab matching item, with the list already loaded. An unknown item
        // gives false, which sends getIndexYunUrl to the remote base.
        for (NavConfigBean navConfigBean: mNavs) {
            if (navConfigBean.getIcon().equals(item)) {
                return navConfigBean.isShellModule();
            }
        }
        return false;
    }


    public void setmNavs(List<NavConfigBean> mNavs) {
        this.mNavs = mNavs;
    }

    public List<NavConfigBean> getmNavs() {
        return mNavs;
    }

    public void clearNavs() {
        if (mNavs != null) {
            mNavs.clear();
        }
    }
}
