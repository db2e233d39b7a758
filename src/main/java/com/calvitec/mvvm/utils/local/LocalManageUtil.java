/*
 * Keeps the user's chosen app language in private SharedPreferences and applies it through
 * MultiLanguage. Saving writes the key string first. Only when that commit succeeds does it update
 * the cached Locale and call setApplicationLanguage. Reads go through the SPUtil singleton, which
 * caches the Locale after the first lookup and falls back to the system locale when nothing is
 * stored. onConfigurationChanged follows the system language only while no choice has been stored.
 */
package com.calvitec.mvvm.utils.local;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.github.jokar.multilanguages.library.MultiLanguage;

import java.util.Locale;

/**
 * Android 多语言切换
 */

public class LocalManageUtil {

    private static final String TAG = "LocalManageUtil";

    /**
     * 获取系统的语言环境
     * @param context 上下文
     * @return 系统的语言环境
     */
    private static Locale getCurrentSystemLocale(Context context) {
        return MultiLanguage.getSystemLocal(context);
    }

    /**
     * 保存用户设置的语言环境
     * @param selectLanguage 设置的语言
     * @param context 上下文
     * @param newLocale 设置新的语言环境
     */
    private static void saveCurrentSelectLocaleToSp(String selectLanguage, Context context, Locale newLocale) {
        // commit writes synchronously and returns false if the write fails. In that case the
        // cached locale and the app language stay as they were.
        boolean isLanguage = SPUtil.getInstance(context).saveCurrentSelectLocalToSp(selectLanguage);
        if (isLanguage) {
            SPUtil.getInstance(context).setCurrentSelectLocal(newLocale);
            MultiLanguage.setApplicationLanguage(context);
        }
    }

    /**
     * 手动设置当前用户选择语言环境
     * @param context 上下文
     * @param locale 设置的语言
     */
    public static void saveCurrentSelectLocale(Context context, Locale locale) {
        if (locale == null) return;
        // Saves the Locale.toString form, such as "zh_CN", which getLocalByString can turn back
        // into a Locale.
        saveCurrentSelectLocaleToSp(locale.toString(), context, locale);
    }

    public static void saveCurrentSelectLocale(Context context, String key) {
        if (key == null) return;
        // A key such as "en_US" becomes Locale("en", "US"), and "fr" becomes Locale("fr").
        Locale locale = SPUtil.getInstance(context).getLocalByString(key);
        saveCurrentSelectLocaleToSp(key, context, locale);
    }

    /**
     * 获取当前用户设置的语言环境
     * @param context 上下文
     * @return 当前用户设置的语言环境
     */
    public static Locale getCurrentSelectLocale(Context context) {
        return SPUtil.getInstance(context).getCurrentSelectLocal(context);
    }

    /**
     * 调用加载局部语言设置
     * @param context 上下文
     * @return 加载新的语言环境后的上下文
     */
    public static Context attachBaseContext(Context context) {
        return MultiLanguage.setLocal(context);
    }

    /**
     * 当系统语言改变时，设置默认系统语言
     * @param application 全局Application
     * @param newConfig 新的配置文件
     */
    public static void onConfigurationChanged(Application application, Configuration newConfig) {
        // Any stored value makes system language changes return early. This method does not
        // write to the preferences.
        String language = SPUtil.getInstance(application).getCurrentSelectLocalFromSp();
        // 若用户设置过语言，配置文件不改变
        if (language != null) {
            return;
        }
        // Only the in-memory cache moves to the new system locale. Nothing is written, so the
        // stored value stays null and this path keeps following system changes.
        SPUtil.getInstance(application).setCurrentSelectLocal(MultiLanguage.getSystemLocal(newConfig));
        MultiLanguage.setApplicationLanguage(application);
        MultiLanguage.onConfigurationChanged(application.getApplicationContext());
    }

    /**
     * 存储的SP读取（将相关语言配置信息，保存在SharePreference里面）
     */
    private static class SPUtil {
        /**
         * volatile, so the double-checked locking in getInstance never hands out a partly built
         * instance.
         */
        private static volatile SPUtil instance;
        /**
         * In-memory cache. It is null until the first getCurrentSelectLocal call or a
         * setCurrentSelectLocal call.
         */
        private Locale currentSelectLocal;
        private final SharedPreferences mSharedPreferences;
        private final String TAG_LANGUAGE="language_select";// 保存在sp中key 名

        private SPUtil(Context context) {
            mSharedPreferences = context.getSharedPreferences("language_setting", Context.MODE_PRIVATE);
        }

        /**
         * 将选择的语言保存到sp
         * @param key 语言的key
         * @return 是否保存到sp成功
         */
        private boolean saveCurrentSelectLocalToSp(String key) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(TAG_LANGUAGE, key);
            return editor.commit();
        }

        /**
         * 用户上次设置的语言，持久化存在 preference 里。
         * @return 用户上次设置的语言
         */
        private String getCurrentSelectLocalFromSp() {
            return mSharedPreferences.getString(TAG_LANGUAGE, null);
        }

        /**
         * 获取单例
         * @param context 上下文
         * @return 返回实例
         */
        private static SPUtil getInstance(Context context) {
            if (instance == null) {
                synchronized (SPUtil.class) {
                    if (instance == null) {
                        // Built from the first caller's context. Later calls ignore their context
                        // argument.
                        instance = new SPUtil(context);
                    }
                }
            }
            return instance;
        }

        /**
         * 通过sp获取现在选中的语言
         * @param context 上下文
         * @return 现在选中的语言
         */
        private Locale getCurrentSelectLocal(Context context) {
            // Once the cache is filled, it is returned as is. Stored changes reach it only through
            // setCurrentSelectLocal.
            if (currentSelectLocal == null) {
                String language = getCurrentSelectLocalFromSp();
                if (language == null) {
                    currentSelectLocal = MultiLanguage.getSystemLocal(context);
                } else {
                    currentSelectLocal = getLocalByString(language);
                }
            }
            return currentSelectLocal;
        }
        private void setCurrentSelectLocal(Locale locale) {
            this.currentSelectLocal = locale;
        }

        /**
         * 根据key生成Locale
         * @param key 语言的key
         * @return 语言
         */
        private Locale getLocalByString(String key) {
            Locale locale;
            if (key.contains("_")) {
                // Only the first two parts are used, so "en_US_POSIX" gives Locale("en", "US"). A
                // key like "en_" splits into one part, and strings[1] then throws
                // ArrayIndexOutOfBoundsException.
                String[] strings = key.split("_");
                locale = new Locale(strings[0], strings[1]);
            } else {
                locale = new Locale(key);
            }
            return locale;
        }
    }

}
