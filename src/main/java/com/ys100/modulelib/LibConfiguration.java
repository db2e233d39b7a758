/*
 * Holds module build-variant constants, the storage root path chosen by API level, the circle
 * progress color, and agreement page URLs built on HttpConfig.getBaseIp().
 */
package com.ys100.modulelib;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;

/**
 * 组件配置
 */
public class LibConfiguration {

    /**
     * 主体配置
     */
    public static final int CONFIGURATION_CODE = 0;

    /**
     * 定制版本
     */
    public static final int CONFIGURATION_DX = 1;

    /**
     * 官方版本
     */
    public static final int CONFIGURATION_YS = 0;


    /**
     * resource目录以外资源路径获取
     *
     * @param context 上下文
     * @return 当前项目缓存路径
     */
    public static String getAbsolutePath(Context context) {
        if (context == null)
            return "";
        // API 30 and above use the app-private files directory, and older levels use the external
        // storage root. A null context returns "".
        if (Build.VERSION.SDK_INT > 29) {
            return context.getFilesDir().getAbsolutePath();
        } else {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }

    /**
     * 圆形加载控件 进度条颜色
     */
    private final static int PROGRESS_COLOR = Color.rgb(53, 123, 214);
    private final static int PROGRESS_COLOR_DX = Color.rgb(251, 177, 38);

    public static int getCircleProgressColor() {
        return PROGRESS_COLOR;
    }

    /**
     * 获取隐私协议_url
     *
     * @return
     */
    public static String getSecrecyAgreement() {
        String url = HttpConfig.getBaseIp() + HttpConfig.secrecyAgreement;
        return url;
    }

    /**
     * 获取用户协议_url
     *
     * @return
     */
    public static String getAgreement() {
        String url = HttpConfig.getBaseIp() + HttpConfig.agreement;
        return url;
    }
}
