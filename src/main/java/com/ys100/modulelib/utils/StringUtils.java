/*
 * Checks for missing text: "  " is not empty to isEmpty but counts as blank to isSpace; both treat
 * null as empty.
 */
package com.ys100.modulelib.utils;

/**
 * 字符串判断
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** null, empty or whitespace only */
    public static boolean isSpace(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
