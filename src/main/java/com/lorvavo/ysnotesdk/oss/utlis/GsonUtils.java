/*
 * Holds one lazily created Gson instance that the HTTP helpers share for JSON conversion.
 */
package com.lorvavo.ysnotesdk.oss.utlis;

import com.google.gson.Gson;

public class GsonUtils {

    private GsonUtils(){}

    private static class GsonUtilsHolder {
        private static Gson mInstance = new Gson();
    }

    public static Gson getInstance() {
        return GsonUtilsHolder.mInstance;
    }

}
