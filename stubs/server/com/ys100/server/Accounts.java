package com.ys100.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The replacement server's accounts and sessions, kept once per server (in {@code server.state}) so every part's
 * calls see the same users and tokens: accounts with passwords and optional identities (organisations), login
 * tokens with an expiry, SMS codes sent to phones, share links, and the user info the app receives at login.
 * Live tokens are also listed in the server's shared {@code state["tokens"]} (token -> user id), which the other
 * parts' calls check; a token removed from there (e.g. by a logout) is no longer a session here either.
 */
public final class Accounts {

    public static final String RE_LOGIN = "Please login first";
    /** Tokens live 7 days from the last login or auto-login. */
    public static final long TOKEN_TTL = 7L * 24 * 3600 * 1000;
    /** SMS codes are valid 5 minutes. */
    public static final long SMS_TTL = 5L * 60 * 1000;
    public static final String PASSWORD_RULE = "密码长度为6-20位，须同时包含字母和数字";
    /** Shell H5 modules handed out at login: key -> page title. */
    static final String[][] SHELL_MODULES = {{"yunpan", "云盘"}, {"group", "群组"}, {"my", "我的"}};

    public static final class Identity {
        public final String uuid, name, logo;

        Identity(String uuid, String name, String logo) {
            this.uuid = uuid;
            this.name = name;
            this.logo = logo;
        }
    }

    public static final class Account {
        public final int id;
        public final String username, phone, nickname;
        public volatile String password;
        /** Set for accounts created with a default password: the user must choose a new one at first login. */
        public volatile boolean mustChangePassword;
        public final List<Identity> identities = new ArrayList<>();

        Account(int id, String username, String phone, String nickname, String password) {
            this.id = id;
            this.username = username;
            this.phone = phone;
            this.nickname = nickname;
            this.password = password;
        }
    }

    public static final class Session {
        public final String token;
        public final Account account;
        /** The chosen identity; null while an account with identities has not chosen one yet. */
        public volatile Identity identity;
        volatile long expiresAt;

        Session(String token, Account account) {
            this.token = token;
            this.account = account;
        }
    }

    public static final class Share {
        public final String code, name, createTime;
        public final long size;
        public final Account owner;

        Share(String code, Account owner, String name, long size, String createTime) {
            this.code = code;
            this.owner = owner;
            this.name = name;
            this.size = size;
            this.createTime = createTime;
        }
    }

    private final ReplacementServer server;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String[]> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Share> shares = new ConcurrentHashMap<>();
    private final Map<String, byte[]> shellZips = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private Accounts(ReplacementServer server) {
        this.server = server;
        add("demo", "13800000001", "演示用户", "demo1234");
        Account teacher = add("teacher", "13800000002", "王老师", "teach1234");
        teacher.identities.add(new Identity("org-school", "示例学校", ""));
        teacher.identities.add(new Identity("org-office", "示例教育局", ""));
        add("newuser", "13800000003", "新用户", "123456").mustChangePassword = true;
    }

    /** The accounts of this server, created with its seed accounts on first use. */
    public static Accounts of(ReplacementServer server) {
        return (Accounts) server.state.computeIfAbsent("accounts", k -> new Accounts(server));
    }

    public Account add(String username, String phone, String nickname, String password) {
        Account account = new Account(accounts.size() + 1, username, phone, nickname, password);
        accounts.put(username, account);
        return account;
    }

    /** By user name or phone number. */
    public Account find(String nameOrPhone) {
        if (nameOrPhone == null) return null;
        Account account = accounts.get(nameOrPhone);
        if (account != null) return account;
        for (Account a : accounts.values()) {
            if (nameOrPhone.equals(a.phone)) return a;
        }
        return null;
    }

    /** Signed-in tokens -> user id, shared with the other parts' calls. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> tokens(ReplacementServer server) {
        return (Map<String, String>) server.state.computeIfAbsent("tokens", k -> new ConcurrentHashMap<String, String>());
    }

    public Session login(Account account) {
        Session session = new Session(UUID.randomUUID().toString().replace("-", ""), account);
        session.expiresAt = System.currentTimeMillis() + TOKEN_TTL;
        sessions.put(session.token, session);
        tokens(server).put(session.token, String.valueOf(account.id));
        return session;
    }

    /** The live session of a token, or null (unknown, logged out or expired). */
    public Session session(String token) {
        if (token == null) return null;
        Session session = sessions.get(token);
        if (session != null && (session.expiresAt < System.currentTimeMillis() || !tokens(server).containsKey(token))) {
            logout(token);
            return null;
        }
        return session;
    }

    /** A session that has chosen its identity (or needs none): what calls of a logged-in user require. */
    public Session user(String token) {
        Session session = session(token);
        return session == null || (session.identity == null && !session.account.identities.isEmpty()) ? null : session;
    }

    public void renew(Session session) {
        session.expiresAt = System.currentTimeMillis() + TOKEN_TTL;
    }

    /** Makes a token expire now, as the passing of its lifetime would. */
    public void expire(String token) {
        Session session = sessions.get(token);
        if (session != null) session.expiresAt = 0;
    }

    public boolean logout(String token) {
        if (token == null) return false;
        return sessions.remove(token) != null & tokens(server).remove(token) != null;
    }

    public static boolean validPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 20
                && password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*");
    }

    // ---- SMS codes ----------------------------------------------------------------------------------------------

    /** Sends (records) a new 6-digit code for the phone; there is no SMS gateway, so tests read it with {@link #smsCode}. */
    public String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_TTL)});
        return code;
    }

    public String smsCode(String phone) {
        String[] sent = smsCodes.get(phone);
        return sent == null ? null : sent[0];
    }

    /** Checks and uses up the code sent to the phone: null when it matches, else the reason. */
    public String useSms(String phone, String code) {
        String[] sent = smsCodes.get(phone);
        if (sent == null) return "请先获取验证码";
        if (Long.parseLong(sent[1]) < System.currentTimeMillis()) {
            smsCodes.remove(phone);
            return "验证码已过期，请重新获取";
        }
        if (!sent[0].equals(code)) return "验证码错误";
        smsCodes.remove(phone);
        return null;
    }

    // ---- share links --------------------------------------------------------------------------------------------

    /** A share link of one of the account's files, as another user would paste it: {@code <server>/s/<code>}. */
    public String share(Account owner, String fileName, long size) {
        String code = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8);
        shares.put(code, new Share(code, owner, fileName, size,
                new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date())));
        return server.url() + "/s/" + code;
    }

    public Share findShare(String text) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/s/([0-9a-z]+)").matcher(text == null ? "" : text);
        return m.find() ? shares.get(m.group(1)) : null;
    }

    // ---- what the app receives ----------------------------------------------------------------------------------

    /** The user info of a logged-in session (UserInfoBean JSON). */
    public JSONObject userInfo(Session session) throws JSONException {
        Account a = session.account;
        String base = server.url();
        JSONObject user = new JSONObject()
                .put("id", a.id).put("username", a.username).put("nickname", a.nickname).put("avatar", "")
                .put("phone", a.phone).put("bind_phone", "yes").put("token", session.token)
                .put("capacity", 10240).put("capacity_used", "0")
                .put("org_name", session.identity == null ? "" : session.identity.name)
                .put("is_update_password", "no").put("ysnote_sdk_init_config", "")
                .put("urls", new JSONObject()
                        .put("upload_url", base + "/upload")
                        .put("download_create_task_url", base + "/download/createTask")
                        .put("download_check_task_url", base + "/download/checkTask")
                        .put("get_image_url", base + "/getImage")
                        .put("preview_config", new JSONObject().put("storageStatus", base + "/storageStatus"))
                        .put("agreement", base + "/appweb/setting/agreement"));
        JSONArray modules = new JSONArray();
        JSONArray navs = new JSONArray();
        int sort = 1;
        for (String[] module : SHELL_MODULES) {
            String key = module[0];
            modules.put(new JSONObject().put("id", sort).put("name", module[1]).put("key", key)
                    .put("url", "/shell/" + key + ".zip").put("package_from", "server").put("hash", sha1(shellZip(key))));
            navs.put(nav(key, module[1], key.equals("yunpan") ? "home" : key, "/" + key + "/index.html", sort++));
            if (key.equals("group")) {
                navs.put(nav("transmission", "传输", "transmission", "", sort++));
            }
        }
        return user.put("shell_web_module", modules).put("appBottomNavConfig", navs);
    }

    private static JSONObject nav(String name, String title, String icon, String url, int sort) throws JSONException {
        return new JSONObject().put("name", name).put("title", title).put("icon", icon).put("url", url)
                .put("open_type", url.isEmpty() ? "" : "shellmodule").put("sort", sort)
                .put("waitReadyEvent", 0).put("timeoutSec", 30);
    }

    /** The zip of a shell module: {@code <key>/index.html}, a small page titled after the module. */
    public byte[] shellZip(String key) {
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

    public boolean isShellModule(String key) {
        for (String[] module : SHELL_MODULES) if (module[0].equals(key)) return true;
        return false;
    }

    static String sha1(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
