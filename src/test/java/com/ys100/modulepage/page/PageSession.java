package com.ys100.modulepage.page;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;

import androidx.test.core.app.ApplicationProvider;

import com.ys100.modulelib.APP.BaseApp;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.utils.ClsUtil;
import com.ys100.modulelib.utils.GsonHelper;
import com.ys100.modulelogintt.LoginActivity;
import com.ys100.modulepage.Activity.OtherActivity;
import com.ys100.modulepage.PageActivity;
import com.ys100.modulepage.PageTestAccess;
import com.ys100.modulesuperwebview.MyWebView;
import com.ys100.modulevideo.VideoActivity;
import com.ys100.server.CommonApi;
import com.ys100.server.LoginApi;
import com.ys100.server.ReplacementServer;
import com.ys100.server.SettingsApi;
import com.ys100.server.TransferApi;
import com.ys100.server.UserApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main page's tests' server (all the calls the page and its screens make) and the session the login leaves
 * (the user info the server answers a login with, saved as LoginActivity saves it), H5 events as the page sends them
 * (api.accessNative through the web-engine stand-in) and the permission prompts a user accepts.
 */
final class PageSession {
    static final CommonApi common = new CommonApi();
    static final SettingsApi settings = new SettingsApi();
    static final LoginApi login = new LoginApi();
    static final TransferApi transfer = new TransferApi();
    static final UserApi user = new UserApi(login, common);
    static ReplacementServer server;

    private PageSession() {
    }

    static ReplacementServer start() throws Exception {
        server = new ReplacementServer().register(common, settings, transfer, login, user).start();
        return server;
    }

    /** Signs the test user in; navs: the icons of the tab config to keep (null = the server's whole config). */
    static JSONObject signIn(String... navs) throws Exception {
        PageTestAccess.signIn(server, new JSONObject());
        JSONObject info = login.userInfo(PageTestAccess.token);
        if (navs != null) {
            JSONArray all = info.getJSONArray("appBottomNavConfig"), kept = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                for (String n : navs) if (n.equals(all.getJSONObject(i).getString("icon"))) kept.put(all.get(i));
            }
            if (navs.length == 0) info.remove("appBottomNavConfig");
            else info.put("appBottomNavConfig", kept);
        }
        PageTestAccess.saveUser(info);
        // the login caches the merge service's config (payment URLs, password rule)
        try (java.io.InputStream in = new java.net.URL(server.url() + "/appweb/Yslogin/getMergeConfig?terminal=android").openStream()) {
            String reply = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            DataManager.getInstance().setParcelable(com.ys100.modulelib.HttpConfig.getMargeConfigKey(), GsonHelper.toObject(
                    new JSONObject(reply).getJSONObject("data").toString(), com.ys100.modulelib.model.MergeConfigBean.class));
        }
        ClsUtil.getInstance().saveCls(LoginActivity.class, PageActivity.class, VideoActivity.class, OtherActivity.class);
        BaseApp app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return info;
    }

    /** What the page would call: api.accessNative({name, extra}). */
    static void fromPage(MyWebView page, String name, Object extra) throws Exception {
        page.getSuperWebView().accessNative(new JSONObject().put("name", name).put("extra", extra));
        PageTestAccess.idle();
    }

    /** Accepts the app's own permission explanation dialog, if one shows. */
    static void acceptPrompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(com.ys100.modulelib.R.id.tv_goto) != null) {
            dialog.findViewById(com.ys100.modulelib.R.id.tv_goto).performClick();
            PageTestAccess.idle();
        }
    }

    /** Lets a second later pass (the screens ignore a second tap on the same button within a second). */
    static void later() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
    }

    static JSONObject json(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }
}
