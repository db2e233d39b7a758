package com.ys100.server;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The QR-code login of the merge service (QrCodePresenter): GET /mergeservice/index.php?m=scancode&a=login with
 * accountCode, terminal, qrCodeValue (the scanned text) and the session token. A code is known once {@link #issue}
 * has made it (as for a web page that shows it); scanning it with a live session confirms that login for the
 * session's user and answers with the scancode_uri to open. Unknown codes fail; without a live session the app is
 * told to log in first.
 */
public class ScanApi implements ReplacementServer.Api {
    /** qrCodeValue -> the page to open once the code is confirmed */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** qrCodeValue -> the user who confirmed it */
    public final Map<String, String> confirmed = new ConcurrentHashMap<>();

    /** Makes a login code for the page to open; returns the code's text. */
    public String issue(String pageUri) {
        String code = "ysqr-" + Long.toHexString(System.nanoTime());
        codes.put(code, pageUri);
        return code;
    }

    @Override
    public void register(ReplacementServer server) {
        server.route("/mergeservice/index.php?m=scancode&a=login", call -> {
            Accounts.User user = Accounts.of(server).byToken(call.param("token"));
            if (user == null) {
                ReplacementServer.fail(call, 0, CommonApi.RE_LOGIN);
                return;
            }
            String code = call.param("qrCodeValue");
            String uri = code == null ? null : codes.remove(code);
            if (uri == null) {
                ReplacementServer.fail(call, 0, "二维码无效或已过期");
                return;
            }
            confirmed.put(code, user.username);
            JSONObject data = new JSONObject();
            try {
                data.put("scancode_uri", uri);
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
            ReplacementServer.ok(call, data);
        });
    }
}
