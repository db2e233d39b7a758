package com.ys100.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * The settings calls of the replacement server: the current Android version (with the APK it is served from) and
 * sign-out (the session's token stops being valid, {@link Accounts}). The capacity application is CommonApi's.
 */
public class SettingsApi implements ReplacementServer.Api {

    /** The published Android version code; the app's own is 2220. */
    public volatile String versionNumber = "2220";
    /** The published APK's bytes, served at /apk/yunkongjian.apk. */
    public volatile byte[] apk = "APK".getBytes();

    private ReplacementServer server;

    @Override
    public void register(ReplacementServer server) {
        this.server = server;
        server.route("/appweb/Versionconfig/getCurrAndroidVersion", this::version);
        server.route("/apk/yunkongjian.apk", c -> ReplacementServer.send(c.exchange, 200, "application/vnd.android.package-archive", apk));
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

    private void logout(ReplacementServer.Call c) throws IOException {
        String token = c.param("token");
        if (Accounts.of(server).byToken(token) == null) {
            ReplacementServer.fail(c, 0, TransferApi.RE_LOGIN);
            return;
        }
        Accounts.of(server).expire(token);
        ReplacementServer.envelope(c, 1, "退出成功", null);
    }
}
