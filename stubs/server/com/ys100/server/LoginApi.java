package com.ys100.server;

import static com.ys100.server.ReplacementServer.fail;
import static com.ys100.server.ReplacementServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The login chain's calls, in the order the app makes them: SMS code, merged login (password or SMS), identity
 * choice, forced password change, auto-login by token and the shell H5 zips (the merge config before them and the
 * share-link check after them are {@link CommonApi}'s, the logout {@link SettingsApi}'s). Users and tokens are the server's {@link Accounts};
 * what only login needs is kept here: phone numbers, identities (organisations) and the one a token chose, accounts
 * that must change their default password, and the SMS codes sent. Seed accounts: demo / demo1234 (13800000001),
 * teacher / teach1234 (13800000002, two identities), newuser / 123456 (13800000003, must change it).
 * An account in {@link #passwordReset} gets code 3 ("reset first") at login.
 */
public class LoginApi implements ReplacementServer.Api {

    public static final String PASSWORD_RULE = "密码长度为6-20位，须同时包含字母和数字";
    /** SMS codes are valid 5 minutes. */
    static final long SMS_TTL = 5L * 60 * 1000;
    /**
     * Shell H5 modules handed out at login: key, title. The first {@link #TAB_MODULES} are the home, group and my
     * tabs; the Me tab's recycle bin and share links and the share pages open the others.
     */
    static final String[][] SHELL_MODULES = {{"yunpan", "云盘"}, {"group", "群组"}, {"my", "我的"},
            {"ysrecycle", "回收站"}, {"yslinkshare", "分享链接"}, {"ysshare", "分享"}};
    static final int TAB_MODULES = 3;

    public static final class Identity {
        public final String uuid, name;

        Identity(String uuid, String name) {
            this.uuid = uuid;
            this.name = name;
        }
    }

    private ReplacementServer server;
    private Accounts accounts;
    private final Map<String, String> phones = new ConcurrentHashMap<>();
    private final Map<String, List<Identity>> identities = new ConcurrentHashMap<>();
    private final Map<String, Identity> chosen = new ConcurrentHashMap<>();
    public final Set<String> mustChangePassword = ConcurrentHashMap.newKeySet();
    /** Accounts whose password an administrator reset: login answers code 3 until the user sets a new one. */
    public final Set<String> passwordReset = ConcurrentHashMap.newKeySet();
    private final Map<String, String[]> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> shellZips = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(ReplacementServer server) {
        this.server = server;
        accounts = Accounts.of(server);
        addUser("demo", "demo1234", "13800000001", "演示用户");
        addUser("teacher", "teach1234", "13800000002", "王老师");
        identities.put("teacher", List.of(new Identity("org-school", "示例学校"), new Identity("org-office", "示例教育局")));
        addUser("newuser", "123456", "13800000003", "新用户");
        mustChangePassword.add("newuser");

        server.route("/mergeservice?m=Login&a=sendSmsCode", this::sendSms);
        server.route("/mergeservice?m=Login&a=mergeLogin", this::mergeLogin);
        server.route("/appweb/Yslogin/identityChoose", this::identityChoose);
        server.route("/appweb/login/ysMergeUpdatePassword", this::updatePassword);
        server.route("/appweb/Yslogin/autoLoginByToken", this::autoLogin);
        for (String[] module : SHELL_MODULES) {
            server.route("/shell/" + module[0] + ".zip",
                    call -> ReplacementServer.send(call.exchange, 200, "application/zip", shellZip(module[0])));
        }
    }

    private void addUser(String username, String password, String phone, String nickName) {
        Accounts.User user = accounts.user(username);
        if (user == null) user = accounts.addUser(username, password, 10240);
        user.nickName = nickName;
        phones.put(phone, username);
    }

    private Accounts.User byNameOrPhone(String name) {
        Accounts.User user = accounts.user(name);
        return user != null || name == null ? user : accounts.user(phones.get(name));
    }

    // ---- the calls ----------------------------------------------------------------------------------------------

    private void sendSms(ReplacementServer.Call call) throws IOException {
        String phone = call.param("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            fail(call, 0, "请输入正确的手机号");
        } else if (!phones.containsKey(phone)) {
            fail(call, 0, "该手机号未注册");
        } else {
            // no SMS gateway: the code is kept for the phone's owner (tests read it with smsCode)
            smsCodes.put(phone, new String[]{String.format("%06d", random.nextInt(1_000_000)),
                    String.valueOf(System.currentTimeMillis() + SMS_TTL)});
            ok(call, new JSONObject());
        }
    }

    public String smsCode(String phone) {
        String[] sent = smsCodes.get(phone);
        return sent == null ? null : sent[0];
    }

    private void mergeLogin(ReplacementServer.Call call) throws IOException {
        Accounts.User user;
        String phone = call.param("phone");
        if (phone != null) {
            user = accounts.user(phones.get(phone));
            String[] sent = smsCodes.get(phone);
            String error = user == null ? "该手机号未注册" : sent == null ? "请先获取验证码"
                    : Long.parseLong(sent[1]) < System.currentTimeMillis() ? "验证码已过期，请重新获取"
                    : !sent[0].equals(call.param("sms_code")) ? "验证码错误" : null;
            if (error != null) {
                fail(call, 0, error);
                return;
            }
            smsCodes.remove(phone);
        } else {
            user = byNameOrPhone(call.param("username"));
            if (user == null || !user.password.equals(decode(call.param("password")))) {
                fail(call, 0, "账号或密码错误");
                return;
            }
        }
        try {
            if (passwordReset.contains(user.username)) {
                ReplacementServer.envelope(call, 3, "密码已被重置，请设置新密码", new JSONObject().put("username", user.username));
                return;
            }
            ok(call, loginData(user));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * What a correct login answers: the forced password change (user name and default password, no session yet),
     * the identity list with a token to choose one with, or the user info of a new session.
     */
    private JSONObject loginData(Accounts.User user) throws JSONException {
        JSONObject data = new JSONObject().put("username", user.username);
        boolean change = mustChangePassword.contains(user.username);
        if (change) data.put("is_update_password", "yes").put("default_password", user.password);
        List<Identity> list = identities.get(user.username);
        if (list != null) {
            JSONArray rows = new JSONArray();
            for (Identity identity : list) {
                rows.put(new JSONObject().put("uuid", identity.uuid).put("name", identity.name).put("logo", ""));
            }
            data.put("user_identitys", rows);
        }
        if (change) return data;
        String token = accounts.login(user);
        return list == null ? userInfo(token) : data.put("token", token);
    }

    private void identityChoose(ReplacementServer.Call call) throws IOException {
        String token = call.param("token");
        Accounts.User user = accounts.byToken(token);
        if (user == null) {
            fail(call, 0, CommonApi.RE_LOGIN);
            return;
        }
        Identity identity = identity(user, call.param("identity"));
        if (identity == null) {
            fail(call, 0, "身份不存在");
            return;
        }
        chosen.put(token, identity);
        reply(call, token);
    }

    private void updatePassword(ReplacementServer.Call call) throws IOException {
        Accounts.User user = accounts.user(call.param("username"));
        String oldPwd = decode(call.param("old_pwd")), newPwd = decode(call.param("new_pwd"));
        if (user == null) {
            fail(call, 0, "账号不存在");
        } else if (!user.password.equals(oldPwd)) {
            fail(call, 0, "原密码错误");
        } else if (newPwd == null || !newPwd.matches("(?=.*[A-Za-z])(?=.*[0-9]).{6,20}")) {
            fail(call, 0, PASSWORD_RULE);
        } else if (newPwd.equals(oldPwd)) {
            fail(call, 0, "新密码不能与原密码相同");
        } else {
            user.password = newPwd;
            mustChangePassword.remove(user.username);
            passwordReset.remove(user.username);
            ok(call, new JSONObject());
        }
    }

    private void autoLogin(ReplacementServer.Call call) throws IOException {
        String token = call.param("token");
        Accounts.User user = accounts.byToken(token);
        if (user != null && identities.containsKey(user.username)) {
            // the identity the app asks for (a switch sends the new one); an unknown uuid keeps the chosen one
            Identity identity = identity(user, call.param("uuid"));
            if (identity != null) chosen.put(token, identity);
        }
        if (user == null || (identities.containsKey(user.username) && !chosen.containsKey(token))) {
            fail(call, 0, CommonApi.RE_LOGIN);
            return;
        }
        reply(call, token);
    }

    private Identity identity(Accounts.User user, String uuid) {
        for (Identity identity : identities.getOrDefault(user.username, List.of())) {
            if (identity.uuid.equals(uuid)) return identity;
        }
        return null;
    }

    private void reply(ReplacementServer.Call call, String token) throws IOException {
        try {
            ok(call, userInfo(token));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    // ---- what the app receives ----------------------------------------------------------------------------------

    /** Signs a user in as a login would (for a stored session): the token. */
    public String signIn(String username) {
        return accounts.login(accounts.user(username));
    }

    /** The user info of a logged-in token (UserInfoBean JSON). */
    public JSONObject userInfo(String token) throws JSONException {
        Accounts.User user = accounts.byToken(token);
        Identity identity = chosen.get(token);
        String phone = "";
        for (Map.Entry<String, String> e : phones.entrySet()) if (e.getValue().equals(user.username)) phone = e.getKey();
        String base = server.url();
        JSONObject info = new JSONObject()
                .put("id", user.username.hashCode() & 0xffff).put("username", user.username)
                .put("nickname", user.nickName).put("avatar", user.avatar).put("phone", phone).put("bind_phone", "yes")
                .put("token", token).put("capacity", user.capacityMb).put("capacity_used", String.valueOf(user.usedBytes))
                .put("org_name", identity == null ? "" : identity.name)
                .put("is_update_password", "no").put("ysnote_sdk_init_config", base + "/")
                .put("urls", new JSONObject()
                        .put("upload_url", base + "/ways/upload")
                        .put("download_create_task_url", base + "/download/createTask")
                        .put("download_check_task_url", base + "/download/checkTask")
                        .put("preview_config", new JSONObject().put("storageStatus", base + "/storageStatus")));
        JSONArray modules = new JSONArray();
        JSONArray navs = new JSONArray();
        int sort = 1;
        for (int i = 0; i < SHELL_MODULES.length; i++) {
            String[] module = SHELL_MODULES[i];
            String key = module[0];
            modules.put(new JSONObject().put("id", i + 1).put("name", module[1]).put("key", key)
                    .put("url", "/shell/" + key + ".zip").put("package_from", "server").put("hash", sha1(shellZip(key))));
            if (i >= TAB_MODULES) continue;
            navs.put(nav(module[1], key.equals("yunpan") ? "home" : key, "/" + key + "/index.html", sort++));
            if (key.equals("group")) navs.put(nav("传输", "transmission", "", sort++));
            if (key.equals("group")) navs.put(nav("笔记", "note", "", sort++));
        }
        return info.put("shell_web_module", modules).put("appBottomNavConfig", navs);
    }

    private static JSONObject nav(String title, String icon, String url, int sort) throws JSONException {
        return new JSONObject().put("name", icon).put("title", title).put("icon", icon).put("url", url)
                .put("open_type", url.isEmpty() ? "" : "shellmodule").put("sort", sort)
                .put("waitReadyEvent", 0).put("timeoutSec", 30);
    }

    /** The zip of a shell module: {@code <key>/index.html}, a small page titled after the module. */
    byte[] shellZip(String key) {
        return shellZips.computeIfAbsent(key, k -> {
            String title = k;
            for (String[] module : SHELL_MODULES) if (module[0].equals(k)) title = module[1];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                ZipEntry entry = new ZipEntry(k + "/index.html");
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                        + "<body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return bytes.toByteArray();
        });
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user name of a registered phone number, or null. */
    public String userOfPhone(String phone) {
        return phone == null ? null : phones.get(phone);
    }

    /** Whether the code is the live one sent to the phone; a matching code is used up. */
    public boolean takeSmsCode(String phone, String code) {
        String[] sent = phone == null ? null : smsCodes.get(phone);
        if (sent == null || Long.parseLong(sent[1]) < System.currentTimeMillis() || !sent[0].equals(code)) return false;
        smsCodes.remove(phone);
        return true;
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
