/*
 * Serves the main page's account calls from in-memory state, with routes bound in register. The
 * avatar, nickname, goods, order and message handlers start with session, which has already sent
 * the re-login failure when it returns null, so they just return. An uploaded avatar is decoded,
 * kept in memory under a generated id and served back at /avatar. The goods list first adds the
 * capacity of each paid order matching a GOODS name, using appliedOrders so an order counts once
 * however often the list is fetched. Messages created by push are read back by uuid, and only by
 * their own user; each read counts a visit.
 */
package com.ys100.server;

import static com.ys100.server.CommonApi.obj;
import static com.ys100.server.ReplacementServer.fail;
import static com.ys100.server.ReplacementServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The main page's account calls (modulepage's me/ screens and the push-message screens): avatar upload, nickname,
 * password reset by SMS code (the codes {@link LoginApi} sent), the capacity goods list (paid orders of
 * {@link CommonApi} add their goods' space once), the paged order list (paid orders), and the system messages with
 * their read state (a message is pushed with {@link #push}; reading it counts a visit). The user info with the tabs'
 * nav config, the shell zips, identities and auto-login, the old-password change, version config, basis token,
 * unified order, pay ways and app pay are served by LoginApi, SettingsApi and CommonApi.
 */
public class UserApi implements ReplacementServer.Api {

    /** A capacity package on sale: id, name, size in MB, price in yuan, days. */
    public static final String[][] GOODS = {{"G10", "10G扩容包", "10240", "9.90", "365"}, {"G50", "50G扩容包", "51200", "39.90", "365"}};

    /** A system message or notice sent to one user. */
    public static final class Message {
        public String uuid, username, title, type, content, sender, time;
        public boolean notice;
        public int visits;
        public boolean read;
    }

    public final Map<String, Message> messages = new ConcurrentHashMap<>();
    private final Set<String> appliedOrders = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    private final LoginApi login;
    private final CommonApi common;
    private ReplacementServer server;

    public UserApi(LoginApi login, CommonApi common) {
        this.login = login;
        this.common = common;
    }

    @Override
    public void register(ReplacementServer server) {
        this.server = server;
        server.route("/mergeservice/index.php?m=login&a=alterUserAvatar", this::avatar);
        server.route("/avatar", c -> {
            byte[] img = avatars.get(String.valueOf(c.param("id")));
            if (img == null) ReplacementServer.send(c.exchange, 404, "text/plain", new byte[0]);
            else ReplacementServer.send(c.exchange, 200, "image/png", img);
        });
        server.route("/mergeservice?m=Login&a=alterUserNickname", this::nickname);
        server.route("/mergeservice?m=Login&a=alterPwdByMobileCode", this::passwordBySms);
        server.route("/appweb/order/getGoodsList", this::goods);
        server.route("/appweb/order/getOrderList", this::orders);
        server.route("/appweb/Yssystemmessage/getMessageInfo", this::messageInfo);
    }

    private Accounts.User session(ReplacementServer.Call call) throws IOException {
        Accounts.User user = Accounts.of(server).byToken(call.param("token"));
        if (user == null) fail(call, 0, CommonApi.RE_LOGIN);
        return user;
    }

    /** Sends a message to a user (what the server's back office does); the app learns of it through its H5 page. */
    public Message push(String username, String title, String content, boolean notice) {
        Message m = new Message();
        m.uuid = UUID.randomUUID().toString();
        m.username = username;
        m.title = title;
        m.content = content;
        m.notice = notice;
        m.type = notice ? "通知" : "系统消息";
        m.sender = notice ? "管理员" : "";
        m.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        messages.put(m.uuid, m);
        return m;
    }

    private void avatar(ReplacementServer.Call call) throws IOException {
        Accounts.User user = session(call);
        if (user == null) return;
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(String.valueOf(call.param("img_base64")));
        } catch (IllegalArgumentException e) {
            img = new byte[0];
        }
        if (!user.username.equals(call.param("username")) || img.length == 0) {
            fail(call, 0, "头像上传失败");
            return;
        }
        String id = user.username + "-" + UUID.randomUUID().toString().substring(0, 8);
        avatars.put(id, img);
        user.avatar = server.url() + "/avatar?id=" + id;
        ok(call, obj("avatar", user.avatar));
    }

    private void nickname(ReplacementServer.Call call) throws IOException {
        Accounts.User user = session(call);
        if (user == null) return;
        String name = call.param("nickname") == null ? "" : call.param("nickname").trim();
        if (!user.username.equals(call.param("username"))) {
            fail(call, 0, "账号不符");
        } else if (name.isEmpty() || name.length() > 20) {
            fail(call, 0, "昵称长度为1-20个字符");
        } else {
            user.nickName = name;
            ok(call, obj("nickname", name));
        }
    }

    private void passwordBySms(ReplacementServer.Call call) throws IOException {
        String phone = call.param("phone");
        Accounts.User user = Accounts.of(server).user(login.userOfPhone(phone));
        String password = null;
        try {
            password = new String(Base64.getMimeDecoder().decode(String.valueOf(call.param("password"))), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ignored) {
        }
        String error = user == null ? "该手机号未注册"
                : !login.takeSmsCode(phone, call.param("sms_code")) ? "验证码错误或已过期"
                : password == null || !password.matches("(?=.*[A-Za-z])(?=.*[0-9]).{6,20}") ? LoginApi.PASSWORD_RULE : null;
        if (error != null) {
            fail(call, 0, error);
            return;
        }
        user.password = password;
        ok(call, new JSONObject());
    }

    private void goods(ReplacementServer.Call call) throws IOException {
        Accounts.User user = session(call);
        if (user == null) return;
        // a paid order adds its package's space once
        for (CommonApi.Order order : common.orders.values()) {
            if (order.paid && user.username.equals(order.accountCode) && appliedOrders.add(order.orderNo)) {
                for (String[] g : GOODS) if (g[1].equals(order.orderName)) user.capacityMb += Long.parseLong(g[2]);
            }
        }
        JSONArray list = new JSONArray();
        for (String[] g : GOODS) {
            list.put(obj("goods_id", g[0], "goods_name", g[1], "goods_space_size", g[2], "goods_price", g[3],
                    "goods_thum", "", "surplus_day", Integer.parseInt(g[4])));
        }
        ok(call, obj("list", list, "capacity", obj("capacity", String.valueOf(user.capacityMb),
                "capacity_used", String.valueOf(user.usedBytes))));
    }

    private void orders(ReplacementServer.Call call) throws IOException {
        Accounts.User user = session(call);
        if (user == null) return;
        int page = parse(call.param("page"), 1), limit = parse(call.param("limit"), 10);
        List<CommonApi.Order> paid = new ArrayList<>();
        for (CommonApi.Order order : common.orders.values()) {
            if (order.paid && user.username.equals(order.accountCode)) paid.add(order);
        }
        paid.sort((a, b) -> a.orderNo.compareTo(b.orderNo));
        JSONArray rows = new JSONArray();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (int i = (page - 1) * limit; i >= 0 && i < paid.size() && i < page * limit; i++) {
            CommonApi.Order o = paid.get(i);
            String fee = o.orderFee == null || o.orderFee.isEmpty() ? "0" : String.format("%.2f", Long.parseLong(o.orderFee) / 100.0);
            rows.put(obj("pay_time", today, "order_name", o.orderName, "end_time", "", "pay_date", today, "order_price", fee));
        }
        ok(call, obj("rows", rows, "total", paid.size()));
    }

    private void messageInfo(ReplacementServer.Call call) throws IOException {
        Accounts.User user = session(call);
        if (user == null) return;
        Message m = messages.get(String.valueOf(call.param("uuid")));
        if (m == null || !m.username.equals(user.username)) {
            fail(call, 0, "消息不存在");
            return;
        }
        m.visits++;
        m.read = true;
        ok(call, obj("title", m.title, "type", m.type, "date_time", m.time, "visit_times", String.valueOf(m.visits),
                "send_user_name", m.sender, "content", m.content));
    }

    private static int parse(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
