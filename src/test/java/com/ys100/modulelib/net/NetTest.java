/*
 * Drives modulelib's HTTP stack against a replacement server running the common API plus three
 * routes added for this class. HttpProxy takes a callback and reports to it from OkHttp's threads,
 * so those tests record the callbacks with Recorder and wait with await until onFinish has run.
 * CommonPresenter's methods return their result directly. Before each test the app is pointed at
 * the server and user 13800000001 is logged in with 2048 MB, 1024 bytes of it marked as used.
 * Results go through the session store (DataManager) and the server setting (HttpConfig), and the
 * tests check stored values and built URLs as well as replies.
 */
package com.ys100.modulelib.net;

import static com.ys100.modulelib.LibTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ys100.modulelib.APP.BaseApp;
import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.LibTestSupport;
import com.ys100.modulelib.model.BaseResBean;
import com.ys100.modulelib.model.BasisReqBean;
import com.ys100.modulelib.model.BasisTokenBean;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.MergeConfigBean;
import com.ys100.modulelib.model.OrderResponseBean;
import com.ys100.modulelib.model.ResCapacityBean;
import com.ys100.modulelib.utils.GsonHelper;
import com.ys100.server.Accounts;
import com.ys100.server.CommonApi;
import com.ys100.server.ReplacementServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** HTTP through HttpProxy/OkHttp/OkGo, CommonPresenter, the session store and the server setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class NetTest {
    private static ReplacementServer server;
    /**
     * Kept in a field so a test can read the orders the API recorded.
     */
    private static final CommonApi api = new CommonApi();
    private String token;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ReplacementServer().register(api).start();
        // Answers 200 with an HTML body instead of the JSON envelope.
        server.route("/appweb/test/broken", call -> ReplacementServer.send(call.exchange, 200, "text/html", "<html>busy</html>".getBytes()));
        // A code-1 envelope whose data is null.
        server.route("/appweb/test/nodata", call -> ReplacementServer.envelope(call, 1, "ok", null));
        // Replies with the username for the bearer token on the request, or an empty string if no
        // user matches it.
        server.route("/appweb/test/whoami", call -> {
            Accounts.User user = Accounts.of(server).byBearer(call);
            ReplacementServer.ok(call, new org.json.JSONObject(Map.of("user", user == null ? "" : user.username)));
        });
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        LibTestSupport.start(server);
        token = LibTestSupport.login(server, "13800000001", 2048);
        // 1024 used bytes is what commonRequests_basisTokenOrderAndSpaceInfo expects to read back
        // as capacity_used.
        Accounts.of(server).user("13800000001").usedBytes = 1024;
    }

    /** Collects what an ICallback is told. */
    static class Recorder implements ICallback {
        /**
         * Each callback appends one entry, so the list keeps both which callbacks ran and their
         * order.
         */
        final List<String> calls = new ArrayList<>();
        CommonData data;
        String raw;
        boolean finished;

        @Override public void onSuccess(CommonData commonData) { calls.add("data"); data = commonData; }
        @Override public void onStart() { calls.add("start"); }
        @Override public void onFinish() { calls.add("finish"); finished = true; }
        @Override public void onFail(Throwable t) { calls.add("fail:" + t.getMessage()); }
        @Override public void onError(String error) { calls.add("error:" + error); }
        @Override public void onSuccess(String content) { calls.add("raw"); raw = content; }
    }

    @Test
    public void netProxy_asyncGetSendsTokenAndParsesEnvelope() {
        Recorder r = new Recorder();
        HttpProxy.instance().get(HttpConfig.getSpaceInfoUrl(), null, r);
        await(() -> r.finished);

        // For a successful request the callbacks run in this order: start, the parsed envelope,
        // the raw body, then finish.
        assertEquals(List.of("start", "data", "raw", "finish"), r.calls);
        assertTrue(r.data.isSuccess());
        // 2048 is the capacity given at login, so the login token was accepted.
        assertEquals("2048", r.data.getData().optString("capacity"));
    }

    @Test
    public void netProxy_serviceJwtIsSentAsBearer() throws Exception {
        // Fetches a JWT from the common service and stores it under jwtTokenKey; HttpProxy then
        // sends it as a bearer token.
        CommonData jwt = CommonPresenter.getCloudSpaceData(HttpConfig.getCommonServiceJWTP(), new HashMap<>(), true);
        DataManager.getInstance().setStringValue(com.ys100.modulelib.Constants.jwtTokenKey(), GsonHelper.toObject(jwt.getJson(), com.ys100.modulelib.model.JwtBean.class).getJwt());

        Recorder r = new Recorder();
        // The cast selects the post overload that takes an ISimpleCallback; the server resolves
        // the bearer token to the logged-in user.
        HttpProxy.instance().post(server.url() + "/appweb/test/whoami", new HashMap<>(), (ISimpleCallback) r);
        await(() -> r.finished);
        assertEquals("13800000001", new CommonData(r.raw).getData().getString("user"));
    }

    @Test
    public void commonRequests_basisTokenOrderAndSpaceInfo() throws Exception {
        BasisTokenBean basis = CommonPresenter.getBasisToken(true);
        assertTrue(basis.isSuccess());
        // A successful basis-token call also stores the token under "basis_token_key".
        assertEquals(basis.getData().getToken(), DataManager.getInstance().getBasisToke("basis_token_key"));

        CommonData config = CommonPresenter.getCloudSpaceGETData(HttpConfig.getMergeConfig(), new HashMap<>(), false);
        // The merge config is stored under its key before the order is placed; the expired-token
        // test does the same.
        DataManager.getInstance().setParcelable(HttpConfig.getMargeConfigKey(), GsonHelper.toObject(config.getJson(), MergeConfigBean.class));
        Map<String, String> order = new HashMap<>();
        order.put("orderName", "10G");
        order.put("orderFee", "1.00");
        BaseResBean<OrderResponseBean> placed = CommonPresenter.postUnifiedOrder(new BasisReqBean<>(order));
        assertTrue(placed.isSuccess());
        // The server records the order under the returned number, for the logged-in account and
        // not yet paid.
        CommonApi.Order stored = api.orders.get(placed.getResult().getOrderNo());
        assertEquals("13800000001", stored.accountCode);
        assertFalse(stored.paid);

        Recorder r = new Recorder();
        CommonPresenter.getSpaceInfo(r);
        await(() -> r.finished);
        CommonData space = new CommonData(r.raw);
        // Merges the space reply into the stored user, so capacity_used becomes the 1024 set in
        // setUp.
        DataManager.getInstance().upDataUserBean(GsonHelper.toObject(space.getJson(), ResCapacityBean.class));
        assertEquals("1024", DataManager.getInstance().getUserInfoBean().getCapacity_used());
    }

    @Test
    public void sessionStore_userKeptAcrossRestartAndClearedByLogout() {
        DataManager.getInstance().initUserInfoBean(null); // a new process: only the stored JSON is left
        // The session is rebuilt from the JSON that login saved, so the token is the same one.
        assertEquals(token, DataManager.getInstance().getUserInfoBean().getToken());
        assertNotNull(DataManager.getInstance().getUserUploadMMKV(LibTestSupport.app()));

        // Clears the session: no user bean is left and haveLogin is false.
        DataManager.getInstance().toLogin();
        assertNull(DataManager.getInstance().getUserInfoBean());
        assertFalse(DataManager.getInstance().haveLogin());
    }

    @Test
    public void envConfig_intCodesAndCustomServerUrl() {
        // With int 3 the base address is the test host, and the merge-config key gets its cs_
        // prefix.
        DataManager.getInstance().setIntValue("qhhj", 3);
        HttpConfig.setDynamicBaseIp();
        assertEquals("https://test.example/appweb", HttpConfig.getBaseIp());
        assertEquals("cs_MargeConfigKey", HttpConfig.getMargeConfigKey());

        // A URL string under the same key takes precedence: both the appweb and mergeservice URLs
        // are built on it.
        DataManager.getInstance().setStringValue("qhhj", server.url());
        HttpConfig.setDynamicBaseIp();
        assertEquals(server.url() + "/appweb/Personal/getSpaceInfo", HttpConfig.getSpaceInfoUrl());
        assertEquals(server.url() + "/mergeservice?m=Login&a=mergeLogin", HttpConfig.getFusionLoginCloudSpace(true));
    }

    @Test
    public void offline_requestsReportNetworkError() throws Exception {
        // With no active network, getCloudSpaceData returns code 2 and getBasisToken returns code
        // 0.
        LibTestSupport.online(false);
        assertEquals(2, CommonPresenter.getCloudSpaceData(HttpConfig.getSpaceInfoUrl(), new HashMap<>(), true).getCode());
        assertEquals(0, CommonPresenter.getBasisToken(false).getCode());

        Recorder r = new Recorder();
        HttpProxy.instance().get(HttpConfig.getSpaceInfoUrl(), null, r);
        await(() -> r.finished);
        // The async path reports the network error as its first callback, before any onStart.
        assertEquals("error:网络异常，请检查网络", r.calls.get(0));
    }

    @Test
    public void badEnvelope_becomesFailureOrBareResult() throws Exception {
        CommonData broken = CommonPresenter.getCloudSpaceGETData(server.url() + "/appweb/test/broken", new HashMap<>(), true);
        // A non-JSON body becomes a code-2 failure with a retry message instead of an exception.
        assertEquals(2, broken.getCode());
        assertEquals("访问异常，请重试", broken.getMsg());

        CommonData bare = CommonPresenter.getCloudSpaceData(server.url() + "/appweb/test/nodata", new HashMap<>(), true);
        // Code 1 counts as success even when data is null.
        assertTrue(bare.isSuccess());
        assertNull(bare.getData());
    }

    @Test
    public void expiredToken_asksForLoginAgain() throws Exception {
        Accounts.of(server).expire(token);
        // Once the server no longer accepts the token, the reply is flagged as needing a new
        // login.
        assertTrue(CommonPresenter.getCloudSpaceData(HttpConfig.getSpaceInfoUrl(), new HashMap<>(), true).isReLogin());

        CommonData config = CommonPresenter.getCloudSpaceGETData(HttpConfig.getMergeConfig(), new HashMap<>(), false);
        DataManager.getInstance().setParcelable(HttpConfig.getMargeConfigKey(), GsonHelper.toObject(config.getJson(), MergeConfigBean.class));
        // A basis token the server does not know also makes the order reply ask for a new login.
        DataManager.getInstance().setBasisToken("basis_token_key", "stale");
        assertTrue(CommonPresenter.postUnifiedOrder(new BasisReqBean<>(new HashMap<String, String>())).isReLogin());
    }
}
