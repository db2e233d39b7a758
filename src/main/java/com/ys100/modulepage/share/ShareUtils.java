/*
 * Static helpers that check whether a target app is installed before sharing. Each share method
 * that takes a Context shows a toast and returns when the matching package is missing. The install
 * checks scan the installed package list and compare each name in lowercase against one fixed
 * package id.
 */
package com.ys100.modulepage.share;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ys100.modulelib.view.ToastUtils;

import java.util.List;

public class ShareUtils {

    public static void shareWechat(String mTitle, String text, String imagePath, String imageUrl, Context context, PlatformActionListenerSync mPlatformActionListener) {
        if (!isWeixinInstalled(context)) {
            ToastUtils.show(context, "请先下载微信应用");
            return;
        }
    }

    public static void shareWeiXin(String mTitle, String iconUrl, String s, String mUrl, PlatformActionListenerSync mPlatformActionListener) {

    }

    public static void sharepyq(String mTitle, String text, String imagePath, String imageUrl, Context context, PlatformActionListenerSync mPlatformActionListener) {
        if (!isWeixinInstalled(context)) {
            ToastUtils.show(context, "请先下载微信应用");
            return;
        }
    }

    public static void shareQQ(String mTitle, String text, String imagePath, String imageUrl, Context context, PlatformActionListenerSync mPlatformActionListener) {
        if (!isQQClientInstalled(context)) {
            ToastUtils.show(context, "请先下载QQ应用");
            return;
        }
    }

    public static void shareQQFriend(String mTitle, String iconUrl, String s, String mUrl, PlatformActionListenerSync mPlatformActionListener) {

    }

    /**
     * Returns true on a null context or a null package list, so in those cases the caller shows no
     * toast. Otherwise it is true only when some installed package name, after lowercasing, equals
     * the fixed id.
     */
    public static boolean isQQClientInstalled(Context context) {
        if (context == null) {
            return true;
        }
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (null == pinfo) {
            return true;
        }
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName.toLowerCase();
            if (pn.equals("com.tencent.mobileqq")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Follows the same rules as isQQClientInstalled, but compares against a different fixed
     * package id.
     */
    public static boolean isWeixinInstalled(Context context) {
        if (context == null) {
            return true;
        }
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (null == pinfo) {
            return true;
        }
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName.toLowerCase();
            if (pn.equals("com.tencent.mm")) {
                return true;
            }
        }
        return false;
    }
}
