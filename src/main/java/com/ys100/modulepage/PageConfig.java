/*
 * Holds the bottom-navigation tab configuration and builds the page URLs from it. A lazily created
 * singleton keeps one tab list, which hasAppBottomNavConfig parses from the saved user JSON
 * whenever it finds the list null or empty. The URL getters call that method first, so the list is
 * loaded before getHost and isShellModule read it. Tabs are found by matching each bean's icon to
 * a tab name such as HOME or GROUP. Without the config, the getters fall back to fixed paths on
 * the base IP, and clearNavs empties the list so the next check reads it again.
 */
package com.ys100.modulepage;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ys100.modulelib.APP.BaseApp;
import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.utils.GsonHelper;
import com.ys100.modulelib.utils.NavConfigBean;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PageConfig {

    /**
     * Holder idiom: the instance is created the first time getINSTACE reads it, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static PageConfig Holder = new PageConfig();
    }
    public static PageConfig getINSTACE() {
        return PageConfig.InstanceHolder.Holder;
    }

    /**
     * These tab names are compared against each bean's icon field.
     */
    public static final String GROUP="group";
    public static final String HOME="home";
    public static final String MY="my";
    public static final String NOTE="note";
    public static final String TRANSMISSION ="transmission";

    public static String getShellUrl(){
        Context context=BaseApp.getAppContext();
        if(null==context) return "";
        return "file://"+context.getFilesDir().getAbsolutePath()+File.separator+ HttpConfig.getSurroundings()+File.separator+"shell_web";
    }

    /**
     * The parsed tab list shared by all lookups; it stays null until first parsed and is sorted by
     * the beans' own ordering.
     */
    private List<NavConfigBean> mNavs;

    /**
     * Returns a format string with two %s slots, for the token and then the user info. A shell
     * HOME tab uses the local shell root plus its path, any other configured HOME uses the
     * extended base IP plus that path, and with no config the URL is /index on the base IP.
     */
    public String getIndexYunUrl() {
        if (hasAppBottomNavConfig()) {
          if (isShellModule(HOME)) {
              return getShellUrl()+getHost(HOME) + "?token=%s&rander=1&userInfo=%s";
          }
            return HttpConfig.getBaseIP_EX()+getHost(HOME) + "?token=%s&rander=1&userInfo=%s";
        } else
            return HttpConfig.getBaseIp() + "/index?token=%s&rander=1&userInfo=%s";
    }

    public boolean hasTransmission(){
        return (hasAppBottomNavConfig()&&hasTab(TRANSMISSION));

    }



    /**
     * Makes the same three-way choice for the GROUP tab, with /group/index as the fallback.
     */
    public String getIndexMygroupUrl() {
        if (hasAppBottomNavConfig()) {


            if (isShellModule(GROUP)) {
                return getShellUrl()+getHost(GROUP) + "?token=%s&rander=1&userInfo=%s";
            }
            return HttpConfig.getBaseIP_EX()+getHost(GROUP) + "?token=%s&rander=1&userInfo=%s";


        } else
            return HttpConfig.getBaseIp() + "/group/index?token=%s&rander=1&userInfo=%s";
    }

    /**
     * Makes the same choice for the MY tab, with /user/index as the fallback.
     */
    public String getIndexMeUrl() {
        if (hasAppBottomNavConfig()) {


            if (isShellModule(MY)) {
                return getShellUrl()+getHost(MY) + "?token=%s&rander=1&userInfo=%s";
            }
            return HttpConfig.getBaseIP_EX()+getHost(MY) + "?token=%s&rander=1&userInfo=%s";

        } else
            return HttpConfig.getBaseIp() + "/user/index?token=%s&rander=1&userInfo=%s";
    }

    /**
     * Returns the url of the first tab whose icon equals tabName, or an empty string when none
     * matches, in which case the built URL stops at its base.
     */
    public String getHost(final String tabName) {
        String host = "";
        for (NavConfigBean bean : mNavs) {

            if (bean.getIcon().equals(tabName)){
                host = bean.getUrl();
                break;
            }


        }
        return host;
    }

    /**
     * False when no tab matches; in the URL getters it runs only after hasAppBottomNavConfig has
     * loaded the list.
     */
    public boolean isShellModule(String tabName){

        for (NavConfigBean bean : mNavs) {
            if (bean.getIcon().equals(tabName)){
                return bean.isShellModule();
            }
        }
        return false;
    }

    /**
     * Defaults to 1 when the list is null, empty or lacks the tab; otherwise returns the tab's own
     * value.
     */
    public int getWaitReadyEvent(String tabName)
    {
        int resulet=1;
        if(mNavs==null||mNavs.size()==0) return resulet;
        for (NavConfigBean bean : mNavs) {
            if (bean.getIcon().equals(tabName)){
                resulet=bean.getWaitReadyEvent();
                break;
            }
        }
        return resulet;
    }

    /**
     * The same lookup, with a default of 30.
     */
    public int getTimeoutSec(String tabName)
    {
        int resulet=30;
        if(mNavs==null||mNavs.size()==0) return resulet;
        for (NavConfigBean bean : mNavs) {
            if (bean.getIcon().equals(tabName)){
                resulet=bean.getTimeoutSec();
                break;
            }
        }
        return resulet;
    }
    public boolean hasTab(final String tabName) {
        boolean flag = false;
        if (mNavs == null) return flag;
        for (NavConfigBean bean : mNavs) {
            if (bean.getIcon().equals(tabName)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * The index in the sorted list, so it follows tab order; -1 when the tab is absent or the list
     * is not loaded.
     */
    public int getPosition(String tabName) {
        int pos = -1;
        if (mNavs == null) return pos;
        for (int i = 0; i < mNavs.size(); i++) {
            if (mNavs.get(i).getIcon().equals(tabName)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * True when the saved user JSON has an appBottomNavConfig key. Empty or unparsable JSON gives
     * false, and so does a config that GsonHelper turns into null. A config that parses to an
     * empty list still gives true, but it leaves nothing to look up and is parsed again on the
     * next call.
     */
    public boolean hasAppBottomNavConfig() {
        boolean result = false;
        String json = DataManager.getInstance().getSavedUserJson();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                if (jo.has("appBottomNavConfig")) {
                    if (mNavs == null || mNavs.size() == 0) {
                        List<NavConfigBean> list =
                                GsonHelper.toList(jo.getString("appBottomNavConfig"), new TypeToken<List<NavConfigBean>>() {
                                });
                        mNavs = list;
                        if (list == null) return false;
                        // Sorting uses NavConfigBean's natural order, and the indexes from
                        // getPosition follow it.
                        Collections.sort(list);
                        setmNavs(mNavs);
                    }
                    result = true;
                }
            } catch (JSONException e) {

            }
        }
        return result;
    }

    public String getLogOutUrl() {
        return HttpConfig.getBaseIp() + "/Login/loginout";
    }

    public String getUpLoadUrl() {
        return HttpConfig.getBaseIp() + "/Myspace/addFile";
    }

    /**
     * This URL has a single %s slot, for the token.
     */
    public String getMessageJumpUrl() {
        return HttpConfig.getBaseIp() + "/usercenter/usercenterMessageList?token=%s&rander=1";
    }

    public void setmNavs(List<NavConfigBean> mNavs) {
        this.mNavs = mNavs;
    }

    public List<NavConfigBean> getmNavs() {
        return mNavs;
    }

    /**
     * Empty when no tab matches; the list must already be loaded.
     */
    public String getTitle(String tabName) {
        String title = "";
        for (int i = 0; i < mNavs.size(); i++) {
            if (mNavs.get(i).getIcon().equals(tabName)) {
                title = mNavs.get(i).getTitle();
                break;
            }
        }
        return title;
    }

    /**
     * Empties the shared list in place, so a caller holding the list from getmNavs sees it
     * cleared, and the next hasAppBottomNavConfig parses the config again.
     */
    public void clearNavs()
    {
        if (mNavs!=null)
        {
            mNavs.clear();
        }

    }


}
