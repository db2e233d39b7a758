/*
 * Formats a millisecond count as minutes and seconds in UTC, e.g. 65000 becomes "01:05".
 */
package com.ys100.moduleplayer;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUntils {
    public static String longToData(long l) {
        Date date = new Date(l);
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        sdf.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        String time = sdf.format(date);
        return time;
    }
}
