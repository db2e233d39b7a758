/*
 * Stores login, lock and upload/download state plus arbitrary key/value pairs. Writes go to an
 * injected SharedPreferences once one has been set, and to the default MMKV instance otherwise.
 * Each accessor checks mySp on every call, so the backend switches from MMKV to SharedPreferences
 * as soon as initSharedPreferences receives a non-null instance; from then on, reads go to
 * SharedPreferences only. initMMKV must run before any call that reaches the MMKV branch, and
 * setParcelable/getParcelable always use MMKV. The default returned for a missing key can differ
 * between the two backends.
 */
package com.ys100.modulelib.model.preferences;

import android.content.SharedPreferences;
import android.os.Parcelable;
import android.util.Log;

import com.tencent.mmkv.MMKV;
import com.ys100.modulelib.model.MergeConfigBean;

public class PreferenceIml implements SpHelper {

    /**
     * Null until initSharedPreferences gets a non-null instance; whether it is null selects the
     * backend in every accessor.
     */
    private SharedPreferences mySp;
    /**
     * Null until initMMKV runs. Each MMKV branch calls it without a null check, so reaching one
     * earlier throws NullPointerException.
     */
    private MMKV mmkv;
    //自动登录
    private final String AUTO_LOGIN_FLAG = "_auto_login";

    //手机自动登录
    private final String AUTO_LOGIN_PHONE_FLAG = "_auto_login_phone";

    // 记住上次登录的用户
    private final String SAVED_USER = "_save_user";

    //保存上次登录的用户名
    private final String SAVED_NAME = "save_name";

    //是否存在锁屏密码
    private final String HAVE_LOCK = "_have_lock";

    //锁屏密码
    private final String LOCK_PASS = "_lock_pass";

    //是否有用户登录过
    private final String HAVE_LOGIN = "_have_login";

    //当前上传服务的上传信息
    private final String SAVE_UPINFO = "_save_upInfo";
    //当前下载服务的下载信息
    private final String SAVE_DOWNINFO = "_save_downInfo";

    //保存服务token
    private final String SAVE_TOKEN = "_save_Tokn";

    private static final String FRIST_NOTE_KEY = "frist_note_key";

    private static final String IS_FIRST_AGREEMENT_DIALOG = "is_first_agreement_dialog1";

    private final String KEY_IS_FIRST = "key_is_first1";

    @Override
    public void initMMKV() {
        mmkv = MMKV.defaultMMKV();
    }

    /**
     * Returns null until initMMKV has run.
     */
    @Override
    public MMKV getMMKV() {
        if (mmkv != null) {
            return mmkv;
        } else {
            return null;
        }
    }

    /**
     * A null argument is only logged. The first non-null instance is kept and later calls are
     * ignored, so the backend cannot be replaced once set; if null comes first, MMKV stays in use
     * until a non-null call arrives.
     */
    @Override
    public void initSharedPreferences(SharedPreferences mySp) {
        if (mySp == null) {
            Log.e("PreferenceIml", "SharedPreferences is null!!!");
        }
        if (this.mySp != null) return;

        this.mySp = mySp;
    }

    /**
     * For a missing key, SharedPreferences gives "" while the MMKV branch uses decodeString
     * without a default, so callers should treat both null and "" as no saved user.
     */
    @Override
    public String getLastLoginUser() {
        if (mySp == null) {
            return mmkv.decodeString(SAVED_NAME);
        }
        return mySp.getString(SAVED_NAME, "");
    }

    @Override
    public void saveHaveLoginUser(String user) {
        if (mySp == null) {
            mmkv.encode(SAVED_NAME, user);
        } else {
            // apply makes the value visible to later reads at once but writes it to disk in the
            // background. Every SharedPreferences write in this class uses apply.
            mySp.edit().putString(SAVED_NAME, user).apply();
        }
    }

    /**
     * Both backends return false for a missing key, so auto-login is off until setAutoLogin(true).
     */
    @Override
    public boolean autoLogin() {
        if (mySp == null) {
            return mmkv.decodeBool(AUTO_LOGIN_FLAG);
        }
        return mySp.getBoolean(AUTO_LOGIN_FLAG, false);
    }

    @Override
    public void setAutoLogin(boolean value) {
        if (mySp == null) {
            mmkv.encode(AUTO_LOGIN_FLAG, value);
        } else {
            mySp.edit().putBoolean(AUTO_LOGIN_FLAG, value).apply();
        }
    }

    @Override
    public boolean haveLogin() {
        if (mySp == null) {
            return mmkv.decodeBool(HAVE_LOGIN);
        }
        return mySp.getBoolean(HAVE_LOGIN, false);
    }

    @Override
    public void setHaveLogin(boolean value) {
        if (mySp == null) {
            mmkv.encode(HAVE_LOGIN, value);
        } else {
            mySp.edit().putBoolean(HAVE_LOGIN, value).apply();
        }
    }

    /**
     * The SharedPreferences branch returns null when nothing was saved, unlike most string getters
     * here, which default to "".
     */
    @Override
    public String getSavedUserJson() {
        if (mySp == null) {
            return mmkv.decodeString(SAVED_USER);
        }
        return mySp.getString(SAVED_USER, null);
    }

    @Override
    public void saveUserJson(String json) {
        if (mySp == null) {
            mmkv.encode(SAVED_USER, json);
        } else {
            mySp.edit().putString(SAVED_USER, json).apply();
        }
    }

    @Override
    public boolean havePasswordLock() {
        if (mySp == null) {
            return mmkv.decodeBool(HAVE_LOCK);
        }
       return mySp.getBoolean(HAVE_LOCK, false);
    }

    @Override
    public void setHavePasswordLock(boolean value) {
        if (mySp == null) {
            mmkv.encode(HAVE_LOCK, value);
        } else {
            mySp.edit().putBoolean(HAVE_LOCK, value).apply();
        }
    }

    @Override
    public void saveUpLoadInfo(String info) {
        if (mySp == null) {
            mmkv.encode(SAVE_UPINFO, info);
        } else {
            mySp.edit().putString(SAVE_UPINFO, info).apply();
        }
    }

    @Override
    public String getUpInfo() {
        if (mySp == null) {
            return mmkv.decodeString(SAVE_UPINFO);
        }
        return mySp.getString(SAVE_UPINFO, "");
    }

    @Override
    public void saveDownInfo(String info) {
        if (mySp == null) {
            mmkv.encode(SAVE_DOWNINFO, info);
        } else {
            mySp.edit().putString(SAVE_DOWNINFO, info).apply();
        }
    }

    @Override
    public String getDownInfo() {
        if (mySp == null) {
            return mmkv.decodeString(SAVE_DOWNINFO);
        }
        return mySp.getString(SAVE_DOWNINFO, "");
    }

    @Override
    public String getLockPassword() {
        if (mySp == null) {
            return mmkv.decodeString(LOCK_PASS);
        }
        // Like getSavedUserJson, this returns null rather than "" when no lock password is stored.
        return mySp.getString(LOCK_PASS, null);
    }

    @Override
    public void setLockPassword(String  password) {
        if (mySp == null) {
            mmkv.encode(LOCK_PASS, password);
        } else {
            mySp.edit().putString(LOCK_PASS, password).apply();
        }
    }

    /**
     * Does the same as clearKey: deletes one key from whichever backend is active.
     */
    @Override
    public void remove(String key) {
        if (mySp == null) {
            mmkv.remove(key);
        } else {
            mySp.edit().remove(key).apply();
        }
    }

    @Override
    public void removeLockPassword() {
        if (mySp == null) {
            mmkv.remove(LOCK_PASS);
        } else {
            mySp.edit().remove(LOCK_PASS).apply();
        }
    }

    /**
     * Wipes every key in the active store, including values written through the generic key
     * methods, not only the named constants. On the MMKV branch it clears the whole default
     * instance.
     */
    @Override
    public void clear() {
        if (mySp == null) {
            mmkv.clearAll();
        } else {
            mySp.edit().clear().apply();
        }
    }

    @Override
    public void clearKey(String key) {
        if (mySp == null) {
            mmkv.remove(key);
        } else {
            mySp.edit().remove(key).apply();
        }
    }

    @Override
    public void saveUUid(String key, String value) {
        if (mySp == null) {
            mmkv.encode(key, value);
        } else {
            mySp.edit().putString(key, value).apply();
        }
    }

    @Override
    public String getUUid(String key) {
        if (mySp == null) {
            return mmkv.decodeString(key, "");
        }
        return mySp.getString(key, "");
    }

    @Override
    public void saveValueByKey(String key, String value) {
        if (mySp == null) {
            mmkv.encode(key, value);
        } else {
            mySp.edit().putString(key, value).apply();
        }
    }

    /**
     * For a missing key, SharedPreferences gives "" while MMKV is called without a default.
     * getStringValue and getUUid instead pass "" to both backends.
     */
    @Override
    public String getValueByKey(String key) {
        if (mySp == null) {
            return mmkv.decodeString(key);
        }
        return mySp.getString(key, "");
    }

    @Override
    public boolean autoLoginByBindPhone() {
        if (mySp == null) {
            return mmkv.decodeBool(AUTO_LOGIN_PHONE_FLAG);
        }
        return mySp.getBoolean(AUTO_LOGIN_PHONE_FLAG,false);
    }

    @Override
    public void setAutoLoginByBindPhone(boolean value) {
        if (mySp == null) {
            mmkv.encode(AUTO_LOGIN_PHONE_FLAG, value);
        } else {
            mySp.edit().putBoolean(AUTO_LOGIN_PHONE_FLAG, value).apply();
        }
    }

    @Override
    public void setNoteFrist(boolean value) {
        if (mySp == null) {
            mmkv.encode(FRIST_NOTE_KEY, value);
        } else {
            mySp.edit().putBoolean(FRIST_NOTE_KEY, value).apply();
        }
    }

    @Override
    public boolean getNoteFrist() {
        if (mySp == null) {
            return mmkv.decodeBool(FRIST_NOTE_KEY);
        }
        return mySp.getBoolean(FRIST_NOTE_KEY, false);
    }

    /**
     * Only ever writes false, which is what makes isFirst flip permanently.
     */
    @Override
    public void saveFirst() {
        if (mySp == null) {
            mmkv.encode(KEY_IS_FIRST, false);
        } else {
            mySp.edit().putBoolean(KEY_IS_FIRST, false).apply();
        }
    }

    /**
     * Defaults to true on both backends, so it stays true until saveFirst runs once. It becomes
     * true again after clear() or after removing KEY_IS_FIRST.
     */
    @Override
    public boolean isFirst() {
        if (mySp == null) {
            return mmkv.decodeBool(KEY_IS_FIRST, true);
        }
        return mySp.getBoolean(KEY_IS_FIRST, true);
    }

    @Override
    public void setBasisToken(String key, String value) {
        if (mySp == null) {
            mmkv.encode(key, value);
        } else {
            mySp.edit().putString(key, value).apply();
        }
    }

    @Override
    public String getBasisToke(String key) {
        if (mySp == null) {
            return mmkv.decodeString(key, "");
        }
        return mySp.getString(key, "");
    }

    @Override
    public void setIntValue(String key, int value) {
        if (mySp == null) {
            mmkv.encode(key, value);
        } else {
            mySp.edit().putInt(key, value).apply();
        }
    }

    /**
     * Both backends default to -1, so a stored -1 cannot be told apart from a missing key.
     */
    @Override
    public int getIntValue(String key) {
        if (mySp == null) {
            return mmkv.decodeInt(key, -1);
        }
        return mySp.getInt(key, -1);
    }

    @Override
    public void setStringValue(String key, String value) {
        if (mySp == null) {
            mmkv.encode(key, value);
        } else {
            mySp.edit().putString(key, value).apply();
        }
    }

    @Override
    public String getStringValue(String key) {
        if (mySp == null) {
            return mmkv.decodeString(key, "");
        }
        return mySp.getString(key, "");
    }

    /**
     * Goes to MMKV in every case, even after SharedPreferences is set, since SharedPreferences has
     * no Parcelable put. initMMKV must have run first.
     */
    @Override
    public void setParcelable(String key, Parcelable parcelable) {
        mmkv.encode(key, parcelable);
    }

    /**
     * The class parameter is fixed to MergeConfigBean, so only that type can be read back. Like
     * setParcelable, it reads MMKV regardless of mySp.
     */
    @Override
    public Parcelable getParcelable(String key, Class<MergeConfigBean> clazz) {
        return mmkv.decodeParcelable(key, clazz);
    }

    @Override
    public void saveAgreementDiaIsFirst(boolean value) {
        if (mySp == null) {
            mmkv.encode(IS_FIRST_AGREEMENT_DIALOG, value);
        } else {
            mySp.edit().putBoolean(IS_FIRST_AGREEMENT_DIALOG, value).apply();
        }
    }

    /**
     * Defaults to false on both backends, unlike isFirst, which defaults to true.
     */
    @Override
    public boolean agreementDiaIsFirst() {
        if (mySp == null) {
            return mmkv.decodeBool(IS_FIRST_AGREEMENT_DIALOG, false);
        }
        return mySp.getBoolean(IS_FIRST_AGREEMENT_DIALOG,false);
    }

    @Override
    public void saveBoolean(String key, boolean value) {
        if (mySp == null) {
            mmkv.encode(key, value);
        } else {
            mySp.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * A missing key reads as false on either backend, the same as a stored false.
     */
    @Override
    public boolean getBoolean(String key) {
        if (mySp == null) {
            return mmkv.decodeBool(key, false);
        }
        return mySp.getBoolean(key, false);
    }
}
