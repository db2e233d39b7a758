/*
 * Formats storage sizes as short unit strings: MB4UP scales a megabyte count up to MB, GB or TB,
 * B2UP scales a byte count string up to B through TB, and getUsed turns a byte count and a
 * megabyte total into a ratio scaled by 10000. Both formatters pick a unit by threshold, format
 * with one decimal, then strip a zero fraction.
 */
package com.ys100.modulelib.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * Description: ByteUtil:计算存储容量大小的单位转换
 */
public class ByteUtil {
    /**
     * Each double constant is the byte count at which the next unit starts, so B2UP shows values
     * below KB (1024^2) in KB by dividing by B.
     */
    private static final double B = 1024.0;

    private static final int BASE = 1024;
    private static final double KB = 1024.0 * 1024.0;
    private static final double MB = 1024.0 * 1024.0 * 1024.0;
    private static final double GB = 1024.0 * 1024.0 * 1024.0 * 1024.0;
    private static final double TB = 1024.0 * 1024.0 * 1024.0 * 1024.0 * 1024.0;

    /**
     * 将MB的整数转化成MB 或GB或TB为单位的字符串
     */
    public static String MB4UP(long capacity) {
        String capacityStr = null;
        if (capacity < BASE) {
            capacityStr = String.format("%dMB", capacity);
        } else if (capacity < BASE * BASE) {
            // Example: 1536 becomes 1.5GB; 2048 formats as 2.0GB and the strip below turns it into
            // 2GB.
            capacityStr = String.format("%.1fGB", capacity / (double) BASE);
        } else {
            capacityStr = String.format("%.1fTB", capacity / KB);
        }
        if(!TextUtils.isEmpty(capacityStr) && capacityStr.indexOf(".0") > 0){
            // With one decimal digit, ".0" can only appear as a zero fraction, e.g. 10.0TB becomes
            // 10TB.
            capacityStr = capacityStr.replaceAll("\\.0", "");
        }
        Log.i("ByteUtil", "MB4UP: ================>"+capacityStr);
        return capacityStr;
    }

    /**
     * 将传入一个字节获取byte单位的可读性的容量描述
     */
    public static String B2UP(String capacity) {
        String capacityStr = null;
        double num = Double.parseDouble(capacity);
        // The value must parse as a number, otherwise a NumberFormatException is thrown. Values of
        // 1024^4 bytes or more are given in TB.
        if (num < B) {
            capacityStr = String.format("%.0fB", num);
        } else if (num < KB) {
            capacityStr = String.format("%.1fKB", num / B);
        } else if (num < MB) {
            capacityStr = String.format("%.1fMB", num / KB);
        } else if (num < GB) {
            capacityStr = String.format("%.1fGB", num / MB);
        } else {
            capacityStr = String.format("%.1fTB", num / GB);
        }
        if(capacityStr != null && capacityStr.indexOf(".") > 0){
            // Example: "2048" gives 2.0KB, this step drops the zero to 2.KB and the next drops the
            // dot to 2KB; 1.5KB has no zero before the unit and stays.
            capacityStr = capacityStr.replaceAll("0+(?=[A-Z]+$)", "") ;
            // 去掉后面无用的零 如4.00KB --> 4.KB 去掉多余的.
            capacityStr = capacityStr.replaceAll("[.](?=[A-Z]+$)", "");
        }
        return capacityStr;
    }

    /**
     * 计算存储使用的百分比
     * @param used 已用字节数
     * @param total 总容量（MB）
     * @return 使用比例乘以10000后向上取整
     */
    public static int getUsed(String used,long total){
        double valueUsed=Double.parseDouble(used);
        double valueTotal= total*KB;
        double valueResult= valueUsed/valueTotal;
        // Example: used "524288000" (500 MB) with total 1000 gives 0.5, so 5000; a total of 0
        // divides to Infinity, which the int cast turns into Integer.MAX_VALUE.
        int result = (int) (Math.ceil( valueResult * 10000));
        return result;
    }

}
