package com.ys100.server;

import static com.ys100.server.ReplacementServer.fail;
import static com.ys100.server.ReplacementServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The login chain's calls, in the order the app makes them: merge config, SMS code, merged login (password or SMS),
 * identity choice, forced password change, auto-login by token, the shell H5 zips, the share-link check and logout.
 * Accounts, tokens and codes are the server's {@link Accounts}.
 */
public class LoginApi implements ReplacementServer.Api {

    private static final String[] MERGE_APIS = {"getAccessTokenApi", "sendRegSMSApi", "regcheckAccountApi",
            "regSubmitApi", "updatePassword", "getUserList", "getOrderListInfo", "unifiedOrder", "getPayWay", "appPay",
            "verifyApplePay", "loginByMobileCode", "getUserInfoByAccountCode", "checkMobileCode",
            "updatePasswordByMobileCode"};

    @Override
    public void register(ReplacementServer server) {
        Accounts accounts = Accounts.of(server);
        server.route("/appweb/Yslogin/getMergeConfig", call -> {
            JSONObject config = new JSONObject();
            String service = server.url() + "/basis";
            try {
                config.put("appId", "yunkongjian-android").put("appSecurityKey", "replacement")
                        .put("service", service).put("passwordValidateTxt", Accounts.PASSWORD_RULE);
                for (String api : MERGE_APIS) config.put(api, service + "/" + api);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            ok(call, config);
        });
        server.route("/mergeservice?m=Login&a=sendSmsCode", call -> {
            String phone = call.param("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                fail(call, 0, "请输入正确的手机号");
            } else if (accounts.find(phone) == null) {
                fail(call, 0, "该手机号未注册");
            } else {
                accounts.sendSms(phone);
                ok(call, new JSONObject());
            }
        });
        server.route("/mergeservice?m=Login&a=mergeLogin", call -> {
            Accounts.Account account;
            if (call.param("phone") != null) {
                account = accounts.find(call.param("phone"));
                String error = account == null ? "该手机号未注册" : accounts.useSms(account.phone, call.param("sms_code"));
                if (error != null) {
                    fail(call, 0, error);
                    return;
                }
            } else {
                account = accounts.find(call.param("username"));
                if (account == null || !account.password.equals(decode(call.param("password")))) {
                    fail(call, 0, "账号或密码错误");
                    return;
                }
            }
            try {
                ok(call, loginData(accounts, account));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        server.route("/appweb/Yslogin/identityChoose", call -> {
            Accounts.Session session = accounts.session(call.param("token"));
            if (session == null) {
                fail(call, 0, Accounts.RE_LOGIN);
                return;
            }
            Accounts.Identity identity = identity(session.account, call.param("identity"));
            if (identity == null) {
                fail(call, 0, "身份不存在");
                return;
            }
            session.identity = identity;
            accounts.renew(session);
            userInfo(call, accounts, session);
        });
        server.route("/appweb/login/ysMergeUpdatePassword", call -> {
            Accounts.Account account = accounts.find(call.param("username"));
            String oldPwd = decode(call.param("old_pwd")), newPwd = decode(call.param("new_pwd"));
            if (account == null) {
                fail(call, 0, "账号不存在");
            } else if (!account.password.equals(oldPwd)) {
                fail(call, 0, "原密码错误");
            } else if (!Accounts.validPassword(newPwd)) {
                fail(call, 0, Accounts.PASSWORD_RULE);
            } else if (newPwd.equals(oldPwd)) {
                fail(call, 0, "新密码不能与原密码相同");
            } else {
                account.password = newPwd;
                account.mustChangePassword = false;
                ok(call, new JSONObject());
            }
        });
        server.route("/appweb/Yslogin/autoLoginByToken", call -> {
            Accounts.Session session = accounts.session(call.param("token"));
            String uuid = call.param("uuid");
            if (session != null && session.identity == null && uuid != null) {
                session.identity = identity(session.account, uuid);
            }
            if (session == null || accounts.user(session.token) == null) {
                fail(call, 0, Accounts.RE_LOGIN);
                return;
            }
            accounts.renew(session);
            userInfo(call, accounts, session);
        });
        for (String[] module : Accounts.SHELL_MODULES) {
            server.route("/shell/" + module[0] + ".zip", call ->
                    ReplacementServer.send(call.exchange, 200, "application/zip", accounts.shellZip(module[0])));
        }
        server.route("/appweb/Ysothershare/checkShareUrl", call -> {
            if (accounts.user(call.param("token")) == null) {
                fail(call, 0, Accounts.RE_LOGIN);
                return;
            }
            Accounts.Share share = accounts.findShare(call.param("url"));
            if (share == null) {
                fail(call, 0, "分享链接不存在或已失效");
                return;
            }
            try {
                ok(call, new JSONObject().put("title", share.owner.nickname + "的分享").put("name", share.name)
                        .put("url", "/Ysothershare/index").put("file_size", String.valueOf(share.size))
                        .put("create_time", share.createTime).put("task_id", share.code).put("lock_task_id", "")
                        .put("avatar", "").put("nickname", share.owner.nickname).put("has_password", "no")
                        .put("visit_password", "").put("power", "1").put("typeId", "1"));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        server.route("/appweb/login/loginout", call -> {
            if (accounts.logout(call.param("token"))) {
                ok(call, new JSONObject());
            } else {
                fail(call, 0, Accounts.RE_LOGIN);
            }
        });
    }

    /**
     * What a correct login answers: the forced password change (user name and default password, no session yet),
     * the identity list with a token to choose one with, or the user info of a new session.
     */
    private static JSONObject loginData(Accounts accounts, Accounts.Account account) throws JSONException {
        JSONObject data = new JSONObject().put("username", account.username);
        if (account.mustChangePassword) {
            data.put("is_update_password", "yes").put("default_password", account.password);
        }
        if (!account.identities.isEmpty()) {
            JSONArray list = new JSONArray();
            for (Accounts.Identity identity : account.identities) {
                list.put(new JSONObject().put("uuid", identity.uuid).put("name", identity.name).put("logo", identity.logo));
            }
            data.put("user_identitys", list);
        }
        if (account.mustChangePassword) return data;
        Accounts.Session session = accounts.login(account);
        return account.identities.isEmpty() ? accounts.userInfo(session) : data.put("token", session.token);
    }

    private static Accounts.Identity identity(Accounts.Account account, String uuid) {
        for (Accounts.Identity identity : account.identities) {
            if (identity.uuid.equals(uuid)) return identity;
        }
        return null;
    }

    private static void userInfo(ReplacementServer.Call call, Accounts accounts, Accounts.Session session) throws IOException {
        try {
            ok(call, accounts.userInfo(session));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Passwords travel as Base64 of their UTF-8 bytes (URL-encoded, which the query parsing undid). */
    private static String decode(String base64) {
        try {
            return base64 == null ? null : new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
