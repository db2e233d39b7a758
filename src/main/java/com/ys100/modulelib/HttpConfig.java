/*
 * Builds the server URLs from one base host chosen per environment. setDynamicBaseIp picks the
 * host from DataManager and caches it in baseIP. getBaseIP_EX and getBaseIp fill that cache when
 * it is empty, and getBaseIp also appends "/appweb". Each endpoint method appends a fixed path to
 * one of these two. getSurroundings maps the cached host back to a short tag, which other code
 * uses to namespace keys.
 */
package com.ys100.modulelib;

import android.text.TextUtils;

import com.ys100.modulelib.model.DataManager;

/**
 * 地址拼装
 */

public class HttpConfig {

    private static final String DEFAULT_ENVIRONMENT = "https://test.example";
    //正式地址host
    private static final String ZS = "https://prod.example";
    //测试地址host
    private static final String CS = "https://test.example";
    //研发地址host
    private static final String YS = "https://rd.example";
    //开发地址host
    private static final String KF = "https://dev.example";
    //正式免密登录Key
    public static final  String isEnMsg = "_en_msg";

    /**
     * An empty string means no host has been chosen yet. The getters fill it only while it is
     * empty, so switching environments requires calling setDynamicBaseIp again.
     */
    private static volatile String baseIP = "";

    /**
     * 动态设置baseIp
     */
    public static void setDynamicBaseIp() {
        // A custom server URL stored under QHHJ (LoginEnvironmentHelper, NewEnvironmentFragment) is
        // the host; else the int code picks one, and a missing or unrecognised code gives ZS.
        String url = DataManager.getInstance().getStringValue(Constants.QHHJ);
        if (!TextUtils.isEmpty(url)) {
            baseIP = url;
            return;
        }
        int qhhj = DataManager.getInstance().getIntValue(Constants.QHHJ);
        if (qhhj == Constants.YS) {
            baseIP = YS;
        } else if (qhhj == Constants.CS) {
            baseIP = CS;
        } else if (qhhj == Constants.KF) {
            baseIP = KF;
        } else {
            baseIP = ZS;
        }
    }

    public static final String getBaseIP_EX() {
        if (TextUtils.isEmpty(baseIP)) {
            setDynamicBaseIp();
        }
        return baseIP;
    }

    public static final String getBaseIp() {
        if (TextUtils.isEmpty(baseIP)) {
            setDynamicBaseIp();
        }
        return baseIP + "/appweb";
    }

    /**
     * Private, and read only by getEnMSg, so it reports "0".
     */
    private static String EnMSg = "0";
    /**
     * Held only in this static field. This class does not persist it.
     */
    private static String password;
    public static void setPassword(String pwd){
        password = pwd;
    }
    public static String getPassword(){
        return password;
    }

    //判断是否走安全登录方式
    public static String getEnMSg(){
        return EnMSg;
    }

    public static String getBasisTokenUrl(boolean isOrder) {
        // true gives <host>/appweb/order/getToken, and false gives <host>/appweb/Yslogin/getToken.
        return getBaseIp() + (isOrder ? "/order/getToken" : "/Yslogin/getToken");
    }

    //获取登录模式
    public static String getMergeConfig() {
        String url = getBaseIp() + "/Yslogin/getMergeConfig";
        return url;
    }


    public static String getLoginCloudSpaceDev() {
        String url = getBaseIp() + "/Yslogin/loginCloudSpaceDev";
        return url;
    }

    //合并登录接口
    public static String getFusionLoginCloudSpace(boolean isCNEnv) {
        String url = getBaseIP_EX() + "/mergeservice?m=Login&a=mergeLogin";
        return url;
    }

    //发送短信验证码
    public static String sendSmsCode() {
        String url = getBaseIP_EX() + "/mergeservice?m=Login&a=sendSmsCode";
        return url;
    }

    //通过手机验证码修改登录密码
    public static String alterPwdByMobileCode() {
        String url = getBaseIP_EX() + "/mergeservice?m=Login&a=alterPwdByMobileCode";
        return url;
    }

    //通过旧密码修改新密码
    public static String alterNewPwdByOldPwd() {
        String url = getBaseIp() + "/login/ysMergeUpdatePassword";
        return url;
    }

    //修改登录用户的昵称
    public static String alterUserNickname() {
        String url = getBaseIP_EX() + "/mergeservice?m=Login&a=alterUserNickname";
        return url;
    }

    //修改登录用户的头像
    public static String alterUserAvatar() {
        String url = getBaseIP_EX() + "/mergeservice/index.php?m=login&a=alterUserAvatar";
        return url;
    }

    //扫码登录
    public static String scanCodeUrl() {
        String url = getBaseIP_EX() + "/mergeservice/index.php?m=scancode&a=login";
        return url;
    }

    //获取用户身份
    public static String getIdentityUrl() {
        String url = getBaseIp() + "/Yslogin/identityChoose";
        return url;
    }

    //Token登录
    public static String getAutoLoginByTokenUrl() {
        String url = getBaseIp() + "/Yslogin/autoLoginByToken";
        return url;
    }

    //检查链接分享是否过期
    public static String checkLinkShareUrl() {
        String url = getBaseIp() + "/Ysothershare/checkShareUrl";
        return url;
    }

    //获取存储详情容量
    public static String getSpaceInfoUrl() {
        String url = getBaseIp() + "/Personal/getSpaceInfo";
        return url;
    }

    //用户协议
    public static final String agreement = "/setting/agreement";
    /**
     * Query string appended to the agreement path to mark that the page was opened from the login
     * window.
     */
    public static final String agreementFrom = "?from=loginWindow";
    //隐私协议
    public static final String secrecyAgreement = "/setting/secrecyAgreement";

    /**
     * 获取订单列表
     * @return
     */
    public static String getOrderList() {
        String url = getBaseIp() + "/order/getOrderList";
        return url;
    }

    /**
     * 获取存储套餐列表
     * @return
     */
    public static String getGoodsList() {
        String url = getBaseIp() + "/order/getGoodsList";
        return url;
    }

    public static String getMessageInfo() {
        String url = getBaseIp() + "/Yssystemmessage/getMessageInfo";
        return url;
    }

    public static String getCommonServiceJWTP() {
        String url = getBaseIp() + "/common/getCommonServiceJWT";
        return url;
    }

    /**
     * 个人用户申请入住
     * @return
     */
    public static String personalApplyAddSpace() {
        String url = getBaseIp() + "/Ysapplymessage/personalApplyAddSpace";
        return url;
    }

    //获取环境标识符
    public static String getSurroundings() {
        // Each branch calls getBaseIP_EX, which fills the cache if needed. A custom host stored
        // under QHHJ matches none of the four constants and gives "zs".
        if (HttpConfig.getBaseIP_EX().equals(ZS)) {
            return "zs";
        } else if (HttpConfig.getBaseIP_EX().equals(CS)) {
            return "cs";
        } else if (HttpConfig.getBaseIP_EX().equals(YS)) {
            return "ys";
        } else if (HttpConfig.getBaseIP_EX().equals(KF)) {
            return "kf";
        } else {
            return "zs";
        }
    }
    //获取配置String key 不同环境区别
    public static String  getMargeConfigKey(){
        // On the test host this gives "cs_MargeConfigKey".
        return getSurroundings()+"_MargeConfigKey";
    }

    //独立版本
    public static boolean isAloneVersion(){
        // True only when the cached host equals the development host.
        return getSurroundings().equals("kf");
    }

}
