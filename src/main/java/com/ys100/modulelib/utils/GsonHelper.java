/*
 * Thin wrappers that build a fresh Gson instance per call for serialising objects and parsing
 * JSON. The TypeToken variants carry generic type arguments that a plain Class loses to erasure,
 * so lists, response wrappers and nested maps come back with typed elements.
 */
package com.ys100.modulelib.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ys100.modulelib.model.BaseResBean;

import java.util.HashMap;
import java.util.List;

public class GsonHelper {

    public static String toString(Object object) {
        return new Gson().toJson(object);
    }

    public static <T> T toObject(String json, Class<T> tClass) {
        return new Gson().fromJson(json, tClass);
    }

    public static <T> BaseResBean<T> toObjectReq(String json, TypeToken<BaseResBean<T>> type) {
        return new Gson().fromJson(json, type.getType());
    }

    public static <T> List<T> toList(String json, TypeToken<List<T>> typeToken) {
        return new Gson().fromJson(json, typeToken.getType());
    }

    /**
     * 转化为hashmap
     */
    public static <T> HashMap<String, HashMap<String,T>> toHashMap(String json, TypeToken<HashMap<String, HashMap<String,T>>> typeToken) {
        // Null or empty input returns null before Gson is reached.
        if(TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, typeToken.getType());
    }
}
