/*
 * Formats a millisecond timestamp with the given pattern, using the default locale and time zone.
 */
package com.lorvavo.ysnotesdk.main.utils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class SmartPenDateTimeUtils {
    public static String getStringDate(long create_date, String format) {
        Timestamp ts = new Timestamp(create_date);
        return new SimpleDateFormat(format).format(ts);
    }
}
