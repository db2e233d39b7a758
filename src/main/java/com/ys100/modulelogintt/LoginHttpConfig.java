/*
 * Builds the login and token auto-login endpoint URLs by appending fixed paths to HttpConfig's
 * base address.
 */
package com.ys100.modulelogintt;

import com.ys100.modulelib.HttpConfig;

public class LoginHttpConfig {

    public static String getLogUrl(){
        return HttpConfig.getBaseIp()+"/Login/login";
    }

    public static String getAutoLogin(){
        return HttpConfig.getBaseIp()+"/Login/autoLoginByToken";
    }
}
