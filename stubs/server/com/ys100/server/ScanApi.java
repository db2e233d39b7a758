package com.ys100.server;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The QR-scan call of the merge service (QrCodePresenter): GET /mergeservice/index.php?m=scancode&a=login
 * with accountCode, terminal and qrCodeValue (the scanned text). A code is known once {@link #issue} has made it
 * (as the web login page would show it); scanning it confirms that login for the account and answers with the
 * scancode_uri to open. Unknown codes fail; a request without an account is told to log in first.
 */
public class ScanApi implements ReplacementServer.Api {
    /** qrCodeValue -> the page to open once the code is confirmed */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** qrCodeValue -> the account that confirmed it */
    public final Map<String, String> confirmed = new ConcurrentHashMap<>();

    /** Makes a login code, as the server does for a web page that shows it; returns the code's text. */
    public String issue(String pageUri) {
        String code = "ysqr-" + Long.toHexString(System.nanoTime());
        codes.put(code, pageUri);
        return code;
    }

    @Override
    public void register(ReplacementServer server) {
        server.route("/mergeservice/index.php?m=scancode&a=login", call -> {
            String account = call.param("accountCode");
            String code = call.param("qrCodeValue");
            if (account == null || account.isEmpty() || "null".equals(account)) {
                ReplacementServer.fail(call, 0, "Please login first");
                return;
            }
            String uri = code == null ? null : codes.get(code);
            if (uri == null) {
                ReplacementServer.fail(call, 0, "二维码无效或已过期");
                return;
            }
            confirmed.put(code, account);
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
