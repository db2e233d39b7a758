/*
 * Lazily created singleton that keeps activity classes registered by simple class name, plus
 * constants naming the app package and its main activity.
 */
package com.ys100.modulelib.utils;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

public class ClsUtil {

    /**
     * The holder class is initialised on the first getInstance call, which the JVM makes
     * thread-safe.
     */
    private static class ClsHolder {
        private static ClsUtil instance = new ClsUtil();
    }

    private Map<String, Class<AppCompatActivity>> clsMap;

    public static ClsUtil getInstance() {
        return ClsHolder.instance;
    }

    /**
     * Raw classes are stored unchecked; a later class with the same simple name replaces the
     * earlier one. getClsMap returns null until this runs.
     */
    public void saveCls(Class... classes) {
        if (clsMap == null) {
            clsMap = new HashMap<>();
        }
        for (Class cl : classes) {
            clsMap.put(cl.getSimpleName(), cl);
        }
    }

    public Map<String, Class<AppCompatActivity>> getClsMap() {
        return clsMap;
    }

    /**
     * 包名
     */
    public final static String packageName ="com.ys100.yunkongjian" ;

    public final static String className = packageName + ".MainActivity" ;
}
