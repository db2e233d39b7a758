package com.ys100.modulesuperwebview.Untils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlUtils {

    /**
     * 返回URL传递的参数值
     *
     * @param paras 参数名称
     */
    public static String getValueByName(String url, String paras) {
        String result = "";
        // Without a '?' the index is -1, so the whole URL is split as the query.
        int index = url.indexOf("?");
        String temp = url.substring(index + 1);
        String[] keyvalue = temp.split("&");
        for (String str : keyvalue) {
            // The first pair whose key equals the name wins. An absent name yields an empty
            // string. Example: "a?x=1&url=b%2Fc" with "url" returns "b/c".
            if (str.startsWith(paras + "=")) {
                result = str.substring(paras.length() + 1);
                break;
            }
        }
        return toURLDecoder(result);
    }

    /*判断url是否有?*/
    public static boolean isQuestionMark(String url) {
        return url.indexOf("?") >= 0;
    }

    /**
     * <li>方法描述：URLDecoder解码</li>
     */
    public static String toURLDecoder(String s) {
        // Null input, empty input and an unsupported encoding all return an empty string. A
        // malformed escape, such as a stray '%', returns the input undecoded.
        String result = "";
        if (null == s) {
            return "";
        }
        if (s.equals("")) {
            return "";
        }
        try {
            result = URLDecoder.decode(new String(s.getBytes(), "UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        } catch (IllegalArgumentException e) {
            return s;
        }
        return result;
    }
}
