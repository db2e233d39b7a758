/*
 * Carries a login result for an account that may hold several identities: the username, token,
 * default password, a password-update flag and the identity list. Each identity has a uuid, name,
 * logo and a selection mark.
 */
package com.ys100.modulelib.model;

import java.util.List;

/**
 * 登录返回的多身份信息
 */
public class IdentityBean {
    private String username;
    private String token;
    private String default_password;
    private String is_update_password; //"yes"(不区分大小写)表示需要更新密码
    private List<UserIdentitysBean> user_identitys;

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getDefault_password() {
        return default_password;
    }

    public boolean isUpdatePassword() {
        // Null or any text other than yes gives false.
        return "yes".equalsIgnoreCase(is_update_password);
    }

    public List<UserIdentitysBean> getUser_identitys() {
        return user_identitys;
    }

    public static class UserIdentitysBean {
        private String uuid;
        private String name;
        private String logo;
        /**
         * The only field with a setter; callers flip it to mark which identity is chosen.
         */
        private boolean select;

        public String getUuid() {
            return uuid;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
