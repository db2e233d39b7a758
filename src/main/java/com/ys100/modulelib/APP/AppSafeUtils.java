/*
 * Takes an OkHttpClient builder and leaves it unchanged, because the method body is empty.
 */
package com.ys100.modulelib.APP;

import okhttp3.OkHttpClient;

/**
 * 为OkGo的OkHttpClient加入安全配置：使用系统默认的证书与主机名校验，不额外添加拦截器
 */
public class AppSafeUtils {

    public static void addInterceptor(OkHttpClient.Builder builder) {
    }
}
