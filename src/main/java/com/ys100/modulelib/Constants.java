/*
 * Holds shared string keys and environment codes, plus helpers built on them. isReLogin matches a
 * server message against RE_LOGIN, ignoring case. jwtTokenKey joins HttpConfig's environment tag
 * with DataManager's user name. The phone-brand checks read Build.MANUFACTURER once into a cached
 * MobilePhoneDevictType and answer from its flags.
 */
package com.ys100.modulelib;

import android.os.Build;
import android.text.TextUtils;

import com.ys100.modulelib.model.DataManager;

public class Constants {
    public static final String JWT_AUTHORIZATION = "Authorization";//JWT鉴权 key
    public static final String CLOUD_SPACE_UUID = "cloud_space_uuid";//空间id
    public static final String PHONE_MODIFY = "PHONE_MODIFY";//客户详情手机号被修改
    public static final String EC0001 = "EC0001";   //令牌过期
    public static final String RE_LOGIN = "Please login first";   //请先登录
    public static final String TIMEOUT = "timeout";   //活动超时，请刷新后重新登录
    public static final String BASIS_TOKEN_KEY = "basis_token_key";//临时令牌key
    public static final String IDENTITY_KEY = "identity_key";//身份标识符key
    public static final String CLOUD_DOWN_PATH = "cloudDownPath";//下载文件路径
    public static final String CLOUD_PUSH_DATA = "cloud_push_data";//透传数据的key
    public static final String USER_NAME = "USER_NAME";
    public static final String INSTALL_PACKAGE = "application/vnd.android.package-archive";

    /**
     * HttpConfig.setDynamicBaseIp reads this key from DataManager twice: as a string for a custom
     * host, and as an int for an environment code.
     */
    public static final String QHHJ = "qhhj";//用于获取环境常量前缀
    public static final String OPEN_TRANS_LIST = "open_trans_list";//打开传输列表key
    public static final String WIFI_KEY = "wifi";//发现管理设备的广播监听key

    public static final String FILE_PROVIDER = "com.ys100.moduleplayer.fileProvider";//7.0以上权限读取配置
    public static final String SCAN_QR_CODE_URL = "scan_qr_code_url";

    /**
     * Compared with the int stored under QHHJ. A value other than 2, 3 or 4 selects the production
     * host.
     */
    public static final int ZS = 1;//正式
    public static final int YS = 2;//研发
    public static final int CS = 3;//测试
    public static final int KF = 4;//开发

    public static final String SYS_NAME = "android";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    public static final String VERSION_SHELL_MODULE = "shell_web";//与shell_web 模块相关操作标志

    /**
     * At most one flag is set, because the lowercased manufacturer can match only one switch case.
     * Any other manufacturer leaves all three false.
     */
    private static class MobilePhoneDevictType
    {
        private boolean oppo;

        private boolean huawei;

        private boolean xiaomi;
    }

    public static String identityKey(){
        return IDENTITY_KEY;
    }

    /**
     * 判断是否为重新登录口令
     * @param message 接口返回的message
     * @return true ：需要重新登录
     */
    public static boolean isReLogin(String message) {
        // TextUtils.isEmpty covers null and "". For example, "please login first" returns true.
        return !TextUtils.isEmpty(message) && message.equalsIgnoreCase(Constants.RE_LOGIN);
    }


    /**
     * jwt鉴权 + 用户名字
     * @return
     */
    public static String jwtTokenKey(){
        // With the production host and user name "user1", this gives "zsuser1", so keys differ per
        // environment and per user.
        return HttpConfig.getSurroundings() + DataManager.getInstance().getUserName();
    }


    /**
     * Filled on first access and then reused, since Build.MANUFACTURER stays the same while the
     * process runs.
     */
    private static MobilePhoneDevictType devictType;
    private static MobilePhoneDevictType getMobilePhoneDevictType() {
        if (devictType == null) {
            devictType = new MobilePhoneDevictType();
            String Manufacturer = Build.MANUFACTURER;
            if (Manufacturer != null && Manufacturer.length() > 0) {
                // Lowercasing lets "HUAWEI" and "Huawei" both match the same case.
                switch (Manufacturer.toLowerCase()) {
                    case "huawei":
                        devictType.huawei = true;
                        break;
                    case "xiaomi":
                        devictType.xiaomi = true;
                        break;
                    case "oppo":
                        devictType.oppo = true;
                        break;
                    default:
                        break;
                }
            }
        }
        return devictType;
    }

    /**
     * 是否为oppo手机
     * @return
     */
    public static boolean isOppoPhone() {
        return getMobilePhoneDevictType().oppo;
    }

    /**
     * 是否为华为手机
     * @return
     */
    public static boolean isHuaweiPhone() {
        return getMobilePhoneDevictType().huawei;
    }

    /**
     * 是否为小米手机
     * @return
     */
    public static boolean isXiaomiPhone() {
        return getMobilePhoneDevictType().xiaomi;
    }
}
