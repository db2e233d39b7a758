/*
 * Declares the storage contract for app settings and session state. An implementation is handed a
 * SharedPreferences through initSharedPreferences and sets up MMKV through initMMKV, and getMMKV
 * exposes that store directly. The rest are paired getters and setters for flags, login state, the
 * saved user JSON, a lock password and generic string, int and Parcelable values by key.
 */
package com.ys100.modulelib.model.preferences;

import android.content.SharedPreferences;
import android.os.Parcelable;

import com.tencent.mmkv.MMKV;
import com.ys100.modulelib.model.MergeConfigBean;

public interface SpHelper {
    void initSharedPreferences(SharedPreferences preferences);
    void initMMKV();
    MMKV getMMKV();

    boolean isFirst();
    void saveFirst();

    void saveAgreementDiaIsFirst(boolean agreementDiaIsFirst);
    boolean agreementDiaIsFirst();


    String getDownInfo();
    void saveDownInfo(String downInfo);
    String getUpInfo();
    void saveUpLoadInfo(String upInfo);

    boolean getNoteFrist();
    void setNoteFrist(boolean is);

    /**
     * The UUID is stored per name, so getUUid must be given the same name used here.
     */
    void saveUUid(String name, String uuid);
    String getUUid(String name);

    void saveHaveLoginUser(String user);
    boolean haveLogin();
    void setHaveLogin(boolean is);
    String getLastLoginUser();

    boolean autoLogin();
    void setAutoLogin(boolean is);

    boolean autoLoginByBindPhone();
    void setAutoLoginByBindPhone(boolean is);

    boolean getBoolean(String name);
    void saveBoolean(String name, boolean is);

    void saveUserJson(String userJson);
    String getSavedUserJson();

    boolean havePasswordLock();
    void setHavePasswordLock(boolean have);

    void saveValueByKey(String key, String value);
    String getValueByKey(String key);

    void setLockPassword(String password);
    String getLockPassword();
    void removeLockPassword();

    void setIntValue(String key, int value);
    int getIntValue(String key);

    void setStringValue(String key, String value);
    String getStringValue(String key);
    void clear();

    void remove(String key);

    void clearKey(String key);
    void setBasisToken(String key, String value);

    String getBasisToke(String key);

    /**
     * The class parameter is typed Class<MergeConfigBean>, so only that class token can be passed,
     * and callers still cast the Parcelable result.
     */
    Parcelable getParcelable(String key, Class<MergeConfigBean> tClass);

    void setParcelable(String key, Parcelable data);



}
