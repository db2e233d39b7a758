package com.ys100.modulepage.utils;

import java.util.UUID;

public class CommonUtil {

    /** A new random id (32 hex digits), used as a transfer task id. */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
