package com.ys100.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The settings calls of the replacement server: the current Android version (with the APK it is served from),
 * a user's capacity application, and sign-out (the token stops being valid). Tokens are the shared
 * {@link TransferApi#tokens} of the server.
 */
public class SettingsApi implements ReplacementServer.Api {

    /** The published Android version code; the app's own is 2220. */
    public volatile String versionNumber = "2220";
    /** The published APK's bytes, served at /apk/yunkongjian.apk. */
    public volatile byte[] apk = "APK".getBytes();
    /** Capacity applications: "uid:capacity". */
    public final List<String> applications = new CopyOnWriteArrayList<>();

    private ReplacementServer server;

    @Override
    public void register(ReplacementServer server) {
        this.server = server;
        server.route("/appweb/Versionconfig/getCurrAndroidVersion", this::version);
        server.route("/apk/yunkongjian.apk", c -> ReplacementServer.send(c.exchange, 200, "application/vnd.android.package-archive", apk));
        server.route("/appweb/Ysapplymessage/personalApplyAddSpace", this::applySpace);
        server.route("/appweb/Login/loginout", this::logout);
    }

    private void version(ReplacementServer.Call c) throws IOException {
        try {
            ReplacementServer.ok(c, new JSONObject().put("version", new JSONObject()
                    .put("version_number", versionNumber).put("url", server.url() + "/apk/yunkongjian.apk")));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void applySpace(ReplacementServer.Call c) throws IOException {
        String uid = c.param("token") == null ? null : TransferApi.tokens(server).get(c.param("token"));
        if (uid == null) {
            ReplacementServer.fail(c, 0, TransferApi.RE_LOGIN);
            return;
        }
        String capacity = c.param("capacity");
        if (capacity == null || !capacity.trim().matches("[1-9][0-9]*")) {
            ReplacementServer.fail(c, 0, "请输入正确的扩容大小");
            return;
        }
        applications.add(uid + ":" + capacity.trim());
        ReplacementServer.envelope(c, 1, "申请已提交，请等待管理员审核", null);
    }

    private void logout(ReplacementServer.Call c) throws IOException {
        String token = c.param("token");
        if (token == null || TransferApi.tokens(server).remove(token) == null) {
            ReplacementServer.fail(c, 0, TransferApi.RE_LOGIN);
            return;
        }
        ReplacementServer.envelope(c, 1, "退出成功", null);
    }
}
