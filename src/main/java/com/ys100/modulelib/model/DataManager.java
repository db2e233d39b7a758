/*
 * Process-wide store for the logged-in session. It is a lazily built singleton that caches the
 * user bean, its JSON, the basis token and the merged app config in memory, and it forwards every
 * SpHelper call to a PreferenceIml delegate. Cached values are loaded from storage on first read;
 * upDataUserBean and setBasisToken write to memory and storage together so the two copies match.
 * Upload and download MMKV stores are opened per user, under a folder named by the username, and
 * toLogin drops them together with the login flags, stored credentials and caches.
 */
package com.ys100.modulelib.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mmkv.MMKV;
import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.LibConfiguration;
import com.ys100.modulelib.MyLiveDataBus;
import com.ys100.modulelib.model.preferences.PreferenceIml;
import com.ys100.modulelib.model.preferences.SpHelper;
import com.ys100.modulelib.net.HttpProxy;
import com.ys100.modulelib.utils.GsonHelper;
import com.ys100.modulelib.utils.LogUtils;

import java.io.File;

public class DataManager implements SpHelper {


    /**
     * Delegate for every preference and MMKV call; it is created in the constructor.
     */
    private SpHelper spHelper;
    /**
     * Null until initUserInfoBean sets it or getUserInfoBean parses the saved JSON.
     */
    private UserInfoBean userInfoBean;
    private String userJson;
    /**
     * Memory copy of the basis token; getBasisToke prefers it over the stored value.
     */
    private String basisToken;
    /**
     * Per-user stores, opened on first request and set to null on logout so that the next user
     * opens its own.
     */
    private MMKV upMMKV;
    private MMKV downMMKV;
    /**
     * Cached config; setParcelable resets it to null so the next getMergeConfigBean reads it
     * again.
     */
    private MergeConfigBean mergeConfigBean;

    /**
     * Sets the user and passes its token to HttpProxy.
     */
    public void initUserInfoBean(UserInfoBean bean) {
        initUserInfoBean(bean, true);
    }

    /**
     * A null bean clears only the in-memory user; the token already given to HttpProxy stays as it
     * was.
     */
    public void initUserInfoBean(UserInfoBean bean, boolean isUpdate) {
        if (bean != null) {
            userInfoBean = bean;
            HttpProxy.instance().setToken(bean.getToken());
        } else {
            userInfoBean = null;
        }
    }

    /**
     * Falls back to parsing the saved JSON; if that gives null, every later call parses again.
     */
    public UserInfoBean getUserInfoBean() {
        if (null == userInfoBean) {
            userInfoBean = GsonHelper.toObject(getSavedUserJson(), UserInfoBean.class);
        }
        return userInfoBean;
    }

    /**
     * Loads from storage only while the cache is null, so a call to setParcelable forces a fresh
     * read here.
     */
    public MergeConfigBean getMergeConfigBean() {
        if (mergeConfigBean == null) {
            mergeConfigBean = (MergeConfigBean) getParcelable(HttpConfig.getMargeConfigKey(), MergeConfigBean.class);
        }
        return mergeConfigBean;
    }

    public void setUserJson(String json) {
        userJson = json;
    }

    /**
     * Uses the saved JSON whenever the cached string is null or empty.
     */
    public String getUserJson() {
        if (TextUtils.isEmpty(userJson)) {
            userJson = getSavedUserJson();
        }
        return userJson;
    }

    /**
     * Merges a capacity response into the current user and saves the result. Blank strings leave
     * the old values, and so does a total capacity that is non-positive or cannot be parsed. For
     * example, a capacity of "abc" logs the parse error, capacity stays 0, and setCapacity is
     * skipped.
     */
    public void upDataUserBean(ResCapacityBean capacityBean) {
        if (null == capacityBean)
            return;
        String capacity_used = capacityBean.getCapacity_used();
        //总空间大小
        long capacity = 0;
        try {
            capacity = Long.parseLong(capacityBean.getCapacity());
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        //昵称
        String nickName = capacityBean.getNickName();
        String avatar = capacityBean.getAvatar();

        // Uses the lazily loaded bean, so the merge also works when only saved JSON exists.
        UserInfoBean userInfoBean = DataManager.getInstance().getUserInfoBean();

        if (userInfoBean == null)
            return;

        if (!TextUtils.isEmpty(capacity_used)) {
            userInfoBean.setCapacity_used(capacity_used);
        }
        if (capacity > 0) {
            userInfoBean.setCapacity(capacity);
        }
        if (!TextUtils.isEmpty(nickName)) {
            userInfoBean.setNickname(nickName);
        }
        if (!TextUtils.isEmpty(avatar)) {
            userInfoBean.setAvatar(avatar);
        }
        // Writes both the memory copy and preferences, so getUserJson and a later getUserInfoBean
        // load see the same data.
        String userJson = GsonHelper.toString(userInfoBean);
        DataManager.getInstance().setUserJson(userJson);
        DataManager.getInstance().saveUserJson(userJson);
    }

    /**
     * Reads only the in-memory bean with no fall back to saved JSON, so it returns "" until the
     * bean has been loaded or set.
     */
    public String getUserName() {
        return userInfoBean == null ? "" : userInfoBean.getUsername();
    }

    public void initSp(SharedPreferences sp) {
        if (spHelper != null) return;
        initSharedPreferences(sp);
    }

    /**
     * Private, so DataHolder builds the only instance; MMKV is initialised through the delegate.
     */
    private DataManager() {
        spHelper = new PreferenceIml();
        initMMKV();
    }

    /**
     * Holder idiom: the static initializer runs on the first getInstance, and JVM class
     * initialisation makes sure it runs once.
     */
    private static class DataHolder {
        private static DataManager holder;

        static {
            holder = new DataManager();
        }
    }

    public static DataManager getInstance() {
        return DataHolder.holder;
    }


    /**
     * Returns null when there is no user. Otherwise it opens the "upload_id" store in the user's
     * folder and reuses it until clearUpMMKV runs. The path is fixed when the store is first
     * opened, so a user switch needs clearUpMMKV first.
     */
    public MMKV getUserUploadMMKV(Context context) {
        if (DataManager.getInstance().getUserInfoBean() == null)
            return null;
        if (upMMKV == null) {
            upMMKV = MMKV.mmkvWithID("upload_id", LibConfiguration.getAbsolutePath(context) + "/YunKongJian/user/" + DataManager.getInstance().getUserInfoBean().getUsername() + "/mmkv");
        }
        return upMMKV;
    }

    /**
     * Same pattern as the upload store, with the "download_id" store; it is reset by
     * clearDownMMKV.
     */
    public MMKV getUserDownloadMMKV(Context context) {
        if (DataManager.getInstance().getUserInfoBean() == null)
            return null;
        if (downMMKV == null) {
            downMMKV = MMKV.mmkvWithID("download_id", LibConfiguration.getAbsolutePath(context) + "/YunKongJian/user/" + DataManager.getInstance().getUserInfoBean().getUsername() + "/mmkv");
        }
        return downMMKV;
    }

    @Override
    public MMKV getMMKV() {
        return spHelper.getMMKV();
    }

    @Override
    public void initMMKV() {
        spHelper.initMMKV();
    }

    @Override
    public void initSharedPreferences(SharedPreferences sp) {
        spHelper.initSharedPreferences(sp);
    }

    @Override
    public String getLastLoginUser() {
        return spHelper.getLastLoginUser();
    }

    @Override
    public void saveHaveLoginUser(String accountName) {
        spHelper.saveHaveLoginUser(accountName);
    }

    @Override
    public boolean autoLogin() {
        return spHelper.autoLogin();
    }

    @Override
    public void setAutoLogin(boolean autoLogin) {
        spHelper.setAutoLogin(autoLogin);
    }

    @Override
    public boolean haveLogin() {
        return spHelper.haveLogin();
    }

    @Override
    public void setHaveLogin(boolean haveLogin) {
        spHelper.setHaveLogin(haveLogin);
    }

    @Override
    public String getSavedUserJson() {
        return spHelper.getSavedUserJson();
    }

    @Override
    public void saveUserJson(String userJson) {
        spHelper.saveUserJson(userJson);
    }

    @Override
    public boolean havePasswordLock() {
        return spHelper.havePasswordLock();
    }

    @Override
    public void setHavePasswordLock(boolean isLocked) {
        spHelper.setHavePasswordLock(isLocked);
    }

    @Override
    public String getLockPassword() {
        return spHelper.getLockPassword();
    }

    @Override
    public void setLockPassword(String pwd) {
        spHelper.setLockPassword(pwd);
    }

    @Override
    public void remove(String key) {
        spHelper.remove(key);
    }

    @Override
    public void removeLockPassword() {
        spHelper.removeLockPassword();
    }

    /**
     * Logs the JSON before passing it to the delegate.
     */
    @Override
    public void saveUpLoadInfo(String json) {
        Log.e("LLLLLLL", "saveUpLoadInfo: :" + json);
        spHelper.saveUpLoadInfo(json);
    }

    @Override
    public String getUpInfo() {
        return spHelper.getUpInfo();
    }

    @Override
    public void saveDownInfo(String json) {
        spHelper.saveDownInfo(json);
    }

    @Override
    public String getDownInfo() {
        return spHelper.getDownInfo();
    }

    @Override
    public void clear() {
        spHelper.clear();
    }

    @Override
    public void clearKey(String key) {
        spHelper.clearKey(key);
    }

    @Override
    public void saveUUid(String key, String uuid) {
        spHelper.saveUUid(key, uuid);
    }

    @Override
    public String getUUid(String key) {
        return spHelper.getUUid(key);
    }

    @Override
    public void saveValueByKey(String key, String value) {
        spHelper.saveValueByKey(key, value);
    }

    @Override
    public String getValueByKey(String key) {
        return spHelper.getValueByKey(key);
    }

    @Override
    public boolean autoLoginByBindPhone() {
        return spHelper.autoLoginByBindPhone();
    }

    @Override
    public void setAutoLoginByBindPhone(boolean autoPhoneLogin) {
        spHelper.setAutoLoginByBindPhone(autoPhoneLogin);
    }

    @Override
    public void setNoteFrist(boolean noteFirst) {
        spHelper.setNoteFrist(noteFirst);
    }

    @Override
    public boolean getNoteFrist() {
        return spHelper.getNoteFrist();
    }

    @Override
    public void saveFirst() {
        spHelper.saveFirst();
    }

    @Override
    public boolean isFirst() {
        return spHelper.isFirst();
    }

    /**
     * Updates the memory copy first, so getBasisToke returns the new value without reading
     * storage.
     */
    @Override
    public void setBasisToken(String key, String value) {
        basisToken = value;
        spHelper.setBasisToken(key, value);
    }

    /**
     * A non-empty cached token is returned for any key. When the cache is null or empty, for
     * example right after the process starts, the value stored under the key is read instead.
     */
    @Override
    public String getBasisToke(String key) {
        if (!TextUtils.isEmpty(basisToken)) {
            return basisToken;
        }
        return spHelper.getBasisToke(key);
    }

    @Override
    public void setIntValue(String key, int value) {
        spHelper.setIntValue(key, value);
    }

    @Override
    public int getIntValue(String key) {
        return spHelper.getIntValue(key);
    }

    @Override
    public void setStringValue(String key, String value) {
        spHelper.setStringValue(key, value);
    }

    @Override
    public String getStringValue(String key) {
        return spHelper.getStringValue(key);
    }

    /**
     * Drops the cached merge config whatever the key, so the next getMergeConfigBean reloads it
     * from storage.
     */
    @Override
    public void setParcelable(String key, Parcelable parcelable) {
        mergeConfigBean = null;
        spHelper.setParcelable(key, parcelable);
    }

    @Override
    public Parcelable getParcelable(String key, Class<MergeConfigBean> classType) {
        return spHelper.getParcelable(key, classType);
    }

    @Override
    public void saveAgreementDiaIsFirst(boolean first) {
        spHelper.saveAgreementDiaIsFirst(first);
    }

    @Override
    public boolean agreementDiaIsFirst() {
        return spHelper.agreementDiaIsFirst();
    }

    @Override
    public void saveBoolean(String key, boolean value) {
        spHelper.saveBoolean(key, value);
    }

    @Override
    public boolean getBoolean(String key) {
        return spHelper.getBoolean(key);
    }

    /**
     * Only drops the reference; the next getUserDownloadMMKV opens a new store for the current
     * user.
     */
    public void clearDownMMKV() {
        if (downMMKV != null) {
            downMMKV = null;
        }
    }

    public void clearUpMMKV() {
        if (upMMKV != null) {
            upMMKV = null;
        }
    }

    /**
     * Builds the per-user mmkv folder path: on external storage when it is mounted, otherwise
     * under internal files. It creates the folder if it is missing and returns the absolute path.
     * It returns null when there is no user or when mkdirs fails.
     */
    public String getDownloadDirOrUpDir(Context context, int type) {
        if (DataManager.getInstance().getUserInfoBean() == null)
            return null;

        String dir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//外部储存可用
            dir = LibConfiguration.getAbsolutePath(context) + "/YunKongJian/user/" + DataManager.getInstance().getUserInfoBean().getUsername() + "/mmkv";
        } else {//外部存储不可用
            dir = context.getFilesDir().getAbsolutePath() + "/YunKongJian/user/" + DataManager.getInstance().getUserInfoBean().getUsername() + "/mmkv";
        }

        File file = new File(dir);
        if (!file.exists()) {//如果文件夹不存在
            boolean mkdir = file.mkdirs();//创建文件夹
            if (mkdir) {
                Log.i("DataManager", "dir: " + file.getAbsolutePath());
                return file.getAbsolutePath();
            }
        } else {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * Logout: clears the login and auto-login flags, the lock password and lock flag, the user
     * bean and JSON in memory and storage, the stored uuid and both MMKV handles, then calls
     * MyLiveDataBus.isClear.
     */
    public void toLogin() {
        DataManager.getInstance().setAutoLogin(false);
        DataManager.getInstance().setHaveLogin(false);
        DataManager.getInstance().removeLockPassword();
        DataManager.getInstance().setHavePasswordLock(false);
        DataManager.getInstance().initUserInfoBean(null);
        DataManager.getInstance().saveUserJson(null);
        DataManager.getInstance().setUserJson(null);
        DataManager.getInstance().saveUUid("cloud_space_uuid", "");
        DataManager.getInstance().clearDownMMKV();
        DataManager.getInstance().clearUpMMKV();
        MyLiveDataBus.getInstance().isClear();
    }
}
