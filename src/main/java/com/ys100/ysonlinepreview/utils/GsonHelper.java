package com.ys100.ysonlinepreview.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonHelper {

    public static String toString(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * Returns null for JSON that does not parse, so callers can drop the event.
     */
    public static <T> T toObject(String json, Class<T> tClass) {
        try {
            return new Gson().fromJson(json, tClass);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
