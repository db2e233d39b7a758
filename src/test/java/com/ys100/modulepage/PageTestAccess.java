package com.ys100.modulepage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.lzy.okgo.OkGo;
import com.tencent.mmkv.MMKV;
import com.ys100.modulelib.APP.BaseApp;
import com.ys100.modulelib.AppStatus;
import com.ys100.modulelib.AppStatusManager;
import com.ys100.modulelib.Constants;
import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.UserInfoBean;
import com.ys100.modulelib.net.HttpProxy;
import com.ys100.modulelib.utils.GsonHelper;
import com.ys100.modulepage.MyBroadcast.NetBroadcast;
import com.ys100.server.Accounts;
import com.ys100.server.CommonApi;
import com.ys100.server.ReplacementServer;
import com.ys100.server.SettingsApi;
import com.ys100.server.TransferApi;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.function.BooleanSupplier;

/**
 * What the app's start and login leave behind for modulepage's screens (App: MMKV, OkGo, HttpProxy; the server URL
 * under "qhhj"; the saved user), the network the app's own receiver reports, and waiting for background replies.
 */
public final class PageTestAccess {

    public static final String USER = "tester";
    public static final int UID = 7;
    public static String token;

    private PageTestAccess() {
    }

    public static ReplacementServer startServer(CommonApi common, SettingsApi settings, TransferApi transfer) throws Exception {
        return new ReplacementServer().register(common, settings, transfer).start();
    }

    /** A user on the server with 10 GB, signed in on the app (as the login leaves it). */
    public static void signIn(ReplacementServer server, JSONObject extraUserFields) throws Exception {
        BaseApp app = ApplicationProvider.getApplicationContext();
        MMKV.initialize(app);
        OkGo.getInstance().init(app);
        HttpProxy.init();
        DataManager.getInstance().setStringValue(Constants.QHHJ, server.url());
        HttpConfig.setDynamicBaseIp();
        Accounts accounts = Accounts.of(server);
        Accounts.User user = accounts.user(USER) != null ? accounts.user(USER) : accounts.addUser(USER, "pw", 10240);
        user.usedBytes = 0;
        token = accounts.login(user);
        JSONObject json = new JSONObject()
                .put("id", UID).put("username", USER).put("nickname", "测试用户").put("token", token)
                .put("capacity", 10240).put("capacity_used", "0").put("urls", TransferApi.userUrls(server));
        for (Iterator<String> it = extraUserFields.keys(); it.hasNext(); ) {
            String key = it.next();
            json.put(key, extraUserFields.get(key));
        }
        com.ys100.modulelib.MyLiveDataBus.getInstance().isClear(); // as after a logout: no channel carries old events
        DataManager.getInstance().clearDownMMKV();
        DataManager.getInstance().clearUpMMKV();
        saveUser(json);
        DataManager.getInstance().setStringValue(Constants.jwtTokenKey(), "");
        DataManager.getInstance().getMMKV().encode("wifi", false);
        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_NORMAL);
        network(app, ConnectivityManager.TYPE_MOBILE);
    }

    /** The user info as the login keeps it: saved, in memory and parsed. */
    public static void saveUser(JSONObject info) {
        DataManager.getInstance().saveUserJson(info.toString());
        DataManager.getInstance().setUserJson(info.toString());
        DataManager.getInstance().initUserInfoBean(GsonHelper.toObject(info.toString(), UserInfoBean.class));
    }

    /** The connectivity change the app's own receiver hears (PageActivity registers it); -1 = no network. */
    public static void network(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        new NetBroadcast(context).onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (network replies arrive on other threads). */
    public static void await(BooleanSupplier condition, long seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }

    /** The text of the app's latest toast. */
    public static String toast() {
        idle();
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Lays a view out on a phone-sized screen so a list binds its rows. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Taps the confirming button of one of the app's message dialogs (CommonDialog, CapacityApplyDialog). */
    public static void clickPositive(Dialog dialog) {
        dialog.findViewById(com.ys100.modulelib.R.id.right).performClick();
        idle();
    }

    public static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(com.ys100.modulelib.R.id.dialog_content)).getText().toString();
    }

    public static void fillAndSubmitCapacity(Dialog dialog, String size) {
        ((EditText) dialog.findViewById(com.ys100.modulelib.R.id.et_size)).setText(size);
        clickPositive(dialog);
    }

    /** Pauses what still runs, so a test's transfers don't report into the next test. */
    public static void stopTransfers() throws Exception {
        com.ys100.modulepage.Down.DownloadManager.getInstance().pauseAll();
        com.ys100.modulepage.setting.presenter.tansmission.UpManager.instance().pauseAll();
        await(() -> !com.ys100.modulepage.Down.DownloadManager.getInstance().getNowDownStatus(), 10);
    }

    /** The transfer list's fragments and download engine are process-wide: each test starts with new ones. */
    public static void freshTransferSingletons() throws Exception {
        resetStatic(com.ys100.modulepage.fragment.NowTransFragment.class, "singleFragment");
        resetStatic(com.ys100.modulepage.setting.transfragment.DownFragment.class, "INSTANCE");
        resetStatic(com.ys100.modulepage.setting.transfragment.UpFragment.class, "INSTANCE");
        resetStatic(com.ys100.modulepage.Down.DownloadManager.class, "mInstance");
    }

    private static void resetStatic(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
