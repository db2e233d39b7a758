/*
 * Converts between epoch milliseconds and text in the "yyyy-MM-dd HH:mm" pattern using the default
 * time zone and locale; convertTimeToLong reverses getDate through stringToDate and dateToLong.
 */
package com.ys100.modulelib.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    public static String getNow() {
        //用于格式化日期
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return formatter.format(System.currentTimeMillis());
    }

    public static String getDate(long time) {
        //用于格式化日期
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return formatter.format(time);
    }

    /**
     *
     * @param str 待处理的时间
     */
    public static long convertTimeToLong(String str) {
        // Empty input, a null parse result or any parse exception all give 0, so 0 cannot be told
        // apart from the epoch itself; seconds are lost in a round trip through getDate.
        if(TextUtils.isEmpty(str)) return 0L;
        try {
            Date date = stringToDate(str, "yyyy-MM-dd HH:mm");
            if (date == null) {
                return 0L;
            }
            long timestamp = dateToLong(date);
            return timestamp;
        } catch (Exception e) {

        }
        return 0L;
    }

    public static Date stringToDate(String dateStr, String pattern) throws ParseException {
        DateFormat df = new SimpleDateFormat(pattern);
        Date date = df.parse(dateStr);
        return date;
    }

    /**
     * 从日期对象中获取时间戳
     * @param date  待处理时间
     */
    public static long dateToLong(Date date) {
        long timestamp = date.getTime();
        return timestamp;
    }
}
