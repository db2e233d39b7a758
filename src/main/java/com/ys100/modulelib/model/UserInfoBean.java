/*
 * Holds a user's profile, token, storage capacity, service URLs, resource version and offline web
 * module list as a mutable bean, with a plain getter and setter for each field. Most values are
 * kept as raw strings. The few "yes"-style switches are resolved by dedicated helpers
 * (isUpdatePassword, isShowCapacityApply and is_loading_local_file), so callers do not parse them.
 * The nested UrlsBean, PreviewConfigBean, ResVersionBean and ShellWebModule group the sub-objects,
 * and the outer bean stores references to them without copying. Within this file, getToken is the
 * only getter that turns a missing value into something else.
 */
package com.ys100.modulelib.model;

import android.text.TextUtils;

import com.ys100.modulelib.utils.NavConfigBean;

import java.util.List;

public class UserInfoBean {
    /**
     * Primitive, so it reads 0 until setId is called and, unlike the string fields, can never be
     * null.
     */
    private int id;
    private String username;
    private String avatar;
    private String nickname;
    private String sex;
    /**
     * Kept as a string while capacity is a long. The bean does no conversion between them, so
     * callers must parse this value themselves.
     */
    private String capacity_used;
    private String capacity_org;
    private String system_message_switch;
    private String subject_id;
    /**
     * May hold null or an empty string; getToken turns both into "" for callers.
     */
    private String token;
    /**
     * Primitive long that reads 0 when it was never set.
     */
    private long capacity;
    private String org_name;
    private String is_student;
    private String subject_name;
    /**
     * setUrls and getUrls pass the same UrlsBean object in and out, so edits made through the
     * returned object change this bean.
     */
    private UrlsBean urls;
    private String vision;
    private String environment_version;
    private ResVersionBean res_version;
    /**
     * Null until set; the stored list is the caller's own instance.
     */
    private List<ShellWebModule> shell_web_module;
    private String phone; //手机号
    private String bind_phone; //是否绑定手机号

    private String contactus_txt; //进入个人中心 - 联系我们 - 文字
    private String contactus_call_number; //进入个人中心 - 联系我们 - 电话号码
    private String ysnote_sdk_init_config; //用于初始化智能笔所需的数据
    private String is_capacity_apply; //是否申请入口

    /**
     * Raw string with no interpreting helper; callers read it only through its getter.
     */
    private String mobile_has_ysnote_buy_inter;

    private String is_update_password; //是否更新密码，"yes"(不区分大小写)表示更新密码,null、不是“yes”或者空字符串表示不需要更新密码
    private String default_password; //默认密码
    /**
     * Starts as "", so getGender returns an empty string rather than null until it is set. The
     * separate sex field has no such default.
     */
    private String gender=""; //性别类型
    /**
     * The emptiness check runs first because equalsIgnoreCase is called on the field itself, so a
     * null field short-circuits to false instead of throwing. For example, "YES" gives true and
     * "no" gives false.
     */
    public boolean isUpdatePassword() {
        return !TextUtils.isEmpty(is_update_password) && is_update_password.equalsIgnoreCase("yes");
    }



    /**
     * 底部导航配置
     */
    private List<NavConfigBean> appBottomNavConfig;

    /**
     * 是否加载本地化文件，未配置时默认yes
     */
    private String is_loading_local_file;

    /**
     * Returns the raw value, which may be null; is_loading_local_file() gives the resolved flag
     * with its default.
     */
    public String getIs_loading_local_file() {
        return is_loading_local_file;
    }

    public void setIs_loading_local_file(String is_loading_local_file) {
        this.is_loading_local_file = is_loading_local_file;
    }

    /**
     * Null or "" gives true, and so does exactly "yes". Only the literal is lower-cased, so the
     * stored value is compared case-sensitively: "YES" or "Yes" give false, as does "no".
     */
    public boolean is_loading_local_file() {
        return TextUtils.isEmpty(is_loading_local_file) || ("yes").toLowerCase().equals(is_loading_local_file);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCapacity_used() {
        return capacity_used;
    }

    public void setCapacity_used(String capacity_used) {
        this.capacity_used = capacity_used;
    }

    public String getCapacity_org() {
        return capacity_org;
    }

    public void setCapacity_org(String capacity_org) {
        this.capacity_org = capacity_org;
    }

    public String getSystem_message_switch() {
        return system_message_switch;
    }

    public void setSystem_message_switch(String system_message_switch) {
        this.system_message_switch = system_message_switch;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    /**
     * Returns "" for both a null and an empty token, so callers can append or compare it without a
     * null check. After setToken(null), this getter reads back "".
     */
    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            return "";
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getIs_student() {
        return is_student;
    }

    public void setIs_student(String is_student) {
        this.is_student = is_student;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    /**
     * Returns the stored UrlsBean, or null if none was set, so callers must check it before
     * reading its URLs.
     */
    public UrlsBean getUrls() {
        return urls;
    }

    public void setUrls(UrlsBean urls) {
        this.urls = urls;
    }

    public String getVision() {
        return vision;
    }

    public void setVision(String vision) {
        this.vision = vision;
    }

    public String getEnvironment_version() {
        return environment_version;
    }

    public void setEnvironment_version(String environment_version) {
        this.environment_version = environment_version;
    }

    public ResVersionBean getRes_version() {
        return res_version;
    }

    public void setRes_version(ResVersionBean res_version) {
        this.res_version = res_version;
    }

    public List<ShellWebModule> getShell_web_module() {
        return shell_web_module;
    }

    /**
     * Stores the caller's list without copying, so later changes to that list show through
     * getShell_web_module.
     */
    public void setShell_web_module(List<ShellWebModule> shell_web_module) {
        this.shell_web_module = shell_web_module;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBind_phone() {
        return bind_phone;
    }

    public void setBind_phone(String bind_phone) {
        this.bind_phone = bind_phone;
    }

    public String getContactus_txt() {
        return contactus_txt;
    }

    public void setContactus_txt(String contactus_txt) {
        this.contactus_txt = contactus_txt;
    }

    public String getContactus_call_number() {
        return contactus_call_number;
    }

    public void setContactus_call_number(String contactus_call_number) {
        this.contactus_call_number = contactus_call_number;
    }

    public String getYsnote_sdk_init_config() {
        return ysnote_sdk_init_config;
    }

    public void setYsnote_sdk_init_config(String ysnote_sdk_init_config) {
        this.ysnote_sdk_init_config = ysnote_sdk_init_config;
    }

    public String getIs_capacity_apply() {
        return is_capacity_apply;
    }

    public void setIs_capacity_apply(String is_capacity_apply) {
        this.is_capacity_apply = is_capacity_apply;
    }

    /**
     * Applies the same rule as isUpdatePassword to is_capacity_apply: true only for a non-empty
     * value equal to "yes" in any case. For example, "Yes" gives true, while null or "1" give
     * false.
     */
    public boolean isShowCapacityApply() {
        return  !TextUtils.isEmpty(is_capacity_apply) && is_capacity_apply.equalsIgnoreCase("yes");
    }

    public String getMobile_has_ysnote_buy_inter() {
        return mobile_has_ysnote_buy_inter;
    }

    public void setMobile_has_ysnote_buy_inter(String mobile_has_ysnote_buy_inter) {
        this.mobile_has_ysnote_buy_inter = mobile_has_ysnote_buy_inter;
    }

    public String getIs_update_password() {
        return is_update_password;
    }

    public void setIs_update_password(String is_update_password) {
        this.is_update_password = is_update_password;
    }

    public String getDefault_password() {
        return default_password;
    }

    public void setDefault_password(String default_password) {
        this.default_password = default_password;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Returns the stored list itself, which is null until setAppBottomNavConfig is called.
     */
    public List<NavConfigBean> getAppBottomNavConfig() {
        return appBottomNavConfig;
    }

    public void setAppBottomNavConfig(List<NavConfigBean> appBottomNavConfig) {
        this.appBottomNavConfig = appBottomNavConfig;
    }

    /**
     * Groups the service URL strings, the agreement string and the preview settings. All fields
     * are null until set, and no getter supplies a default.
     */
    public static class UrlsBean {
        private String upload_url;
        private String download_create_task_url;
        private String download_check_task_url;
        private String get_image_url;
        private PreviewConfigBean preview_config;
        private String agreement;

        public String getUpload_url() {
            return upload_url;
        }

        public void setUpload_url(String upload_url) {
            this.upload_url = upload_url;
        }

        public String getDownload_create_task_url() {
            return download_create_task_url;
        }

        public void setDownload_create_task_url(String download_create_task_url) {
            this.download_create_task_url = download_create_task_url;
        }

        public String getDownload_check_task_url() {
            return download_check_task_url;
        }

        public void setDownload_check_task_url(String download_check_task_url) {
            this.download_check_task_url = download_check_task_url;
        }

        public String getGet_image_url() {
            return get_image_url;
        }

        public void setGet_image_url(String get_image_url) {
            this.get_image_url = get_image_url;
        }

        public PreviewConfigBean getPreview_config() {
            return preview_config;
        }

        public void setPreview_config(PreviewConfigBean preview_config) {
            this.preview_config = preview_config;
        }

        public String getAgreement() {
            return agreement;
        }

        public void setAgreement(String agreement) {
            this.agreement = agreement;
        }

        /**
         * Holds seven string settings with no defaults and no interpretation, so every getter may
         * return null.
         */
        public static class PreviewConfigBean {
            private String type;
            private String api;
            private String storageStatus;
            private String encode;
            private String encodeStatus;
            private String task;
            private String status;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getApi() {
                return api;
            }

            public void setApi(String api) {
                this.api = api;
            }

            public String getStorageStatus() {
                return storageStatus;
            }

            public void setStorageStatus(String storageStatus) {
                this.storageStatus = storageStatus;
            }

            public String getEncode() {
                return encode;
            }

            public void setEncode(String encode) {
                this.encode = encode;
            }

            public String getEncodeStatus() {
                return encodeStatus;
            }

            public void setEncodeStatus(String encodeStatus) {
                this.encodeStatus = encodeStatus;
            }

            public String getTask() {
                return task;
            }

            public void setTask(String task) {
                this.task = task;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }
    }

    /**
     * Version record whose code, download URL and current version are all kept as strings, so any
     * parsing or version comparison is left to callers.
     */
    public static class ResVersionBean {
        private String code;
        private String download_url;
        private String curr_version;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public String getCurr_version() {
            return curr_version;
        }

        public void setCurr_version(String curr_version) {
            this.curr_version = curr_version;
        }
    }

    /**
     * 离线web模块信息：id、名称、key、压缩包地址、来源及hash
     */
    public static class ShellWebModule {
        /**
         * Every field starts as "" rather than null, so a module filled by no setter still yields
         * non-null strings; passing null to a setter removes that guarantee.
         */
        private String id = "";
        private String name = "";
        private String key = "";
        private String url = "";
        private String package_from = "";
        private String hash = "";


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPackage_from() {
            return package_from;
        }

        public void setPackage_from(String package_from) {
            this.package_from = package_from;
        }

        public String getHash() {
            return hash;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }
    }
}
