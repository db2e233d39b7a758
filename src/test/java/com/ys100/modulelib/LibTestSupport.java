package com.ys100.modulelib;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.test.core.app.ApplicationProvider;

import com.lzy.okgo.OkGo;
import com.tencent.mmkv.MMKV;
import com.ys100.modulelib.APP.BaseApp;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.UserInfoBean;
import com.ys100.modulelib.net.HttpProxy;
import com.ys100.server.Accounts;
import com.ys100.server.ReplacementServer;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

/**
 * What the app's start does for this part (App: MMKV, OkGo, HttpProxy), with the replacement server stored as the
 * custom server URL under "qhhj" the way LoginEnvironmentHelper does; plus waiting for background replies.
 */
public final class LibTestSupport {
    private LibTestSupport() {
    }

    public static BaseApp app() {
        return ApplicationProvider.getApplicationContext();
    }

    public static void start(ReplacementServer server) {
        MMKV.initialize(app());
        OkGo.getInstance().init(app());
        HttpProxy.init();
        online(true);
        DataManager.getInstance().setStringValue("qhhj", server.url());
        HttpConfig.setDynamicBaseIp();
    }

    /** A user on the server, logged in on the app (as the login screen leaves it): returns the token. */
    public static String login(ReplacementServer server, String username, long capacityMb) {
        Accounts accounts = Accounts.of(server);
        Accounts.User user = accounts.addUser(username, "pw", capacityMb);
        String token = accounts.login(user);
        String json = "{\"username\":\"" + username + "\",\"token\":\"" + token + "\",\"capacity\":" + capacityMb + "}";
        UserInfoBean bean = com.ys100.modulelib.utils.GsonHelper.toObject(json, UserInfoBean.class);
        DataManager.getInstance().initUserInfoBean(bean);
        DataManager.getInstance().saveUserJson(json);
        DataManager.getInstance().setUserJson(json);
        return token;
    }

    public static void online(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null;
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** Runs the main looper until the condition holds (replies come from OkHttp's threads). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }
}
