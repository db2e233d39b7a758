/*
 * Wraps one private SharedPreferences file behind a lazily created singleton, with typed get and
 * set calls for strings, ints and booleans. init must run before any getter or setter, because
 * until then preferences is null and every call throws NullPointerException.
 */
package com.lorvavo.ysnotesdk.main.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings (account, user keys, saved pen, first-open flags), in one SharedPreferences file.
 * init must run first (YsNoteEngine.init / open).
 */
public class YsSharePreferenceHelper {
    private static final String FILE_NAME = "ys_note_sdk";
    private SharedPreferences preferences;

    private YsSharePreferenceHelper() {
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * runs it once even with concurrent callers.
     */
    private static class Holder {
        private static final YsSharePreferenceHelper INSTANCE = new YsSharePreferenceHelper();
    }

    public static YsSharePreferenceHelper getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        // The application context is used so the helper keeps no activity alive. Calling init
        // again just reopens the same file.
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getStringValue(String key) {
        return getStringValue(key, null);
    }

    public String getStringValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setStringValue(String key, String value) {
        // apply queues the disk write and returns at once, while getters see the new value
        // immediately.
        preferences.edit().putString(key, value).apply();
    }

    public int getIntValue(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setIntValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBooleanValue(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBooleanValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
