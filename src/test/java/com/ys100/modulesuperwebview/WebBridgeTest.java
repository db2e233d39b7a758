/*
 * Exercises the H5 bridge under Robolectric. MyWebView wraps a SuperWebview engine, and events the
 * page sends are routed by DispatchEvent to EventBus posts, MyLiveDataBus keys or registered
 * observers. The tests check each route and also cover loading, error and reload, link
 * interception, native-to-page broadcasts through MySuperWebViewManager, tagging by bottom-nav
 * config, the X5-based views running on the system WebView, and cookie clearing. One
 * ReplacementServer serves pages for the whole class. Each test gets a fresh host activity and
 * subscribes itself to EventBus. tearDown unregisters it and clears the manager so that pages
 * registered in one test never receive a later test's broadcast. WebView callbacks are invoked by
 * hand through the shadow's clients, and the main looper is idled after each send so that handlers
 * posted to the main thread have run before the asserts.
 */
package com.ys100.modulesuperwebview;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.uzmap.pkg.openapi.SuperWebview;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.ys100.modulelib.APP.BaseApp;
import com.ys100.modulelib.LibTestSupport;
import com.ys100.modulelib.MyLiveDataBus;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.utils.PageConfigUtils;
import com.ys100.modulesuperwebview.EventManager.DispatchEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.CopyLinkEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.FuTLoginEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.NativeOpenWinElseEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.OnDownLoadEvent;
import com.ys100.modulesuperwebview.EventManager.MyEvent.TransferList;
import com.ys100.modulesuperwebview.Observer.DataChangeObserver;
import com.ys100.modulesuperwebview.SuperWebListener.WebLoadListener;
import com.ys100.modulesuperwebview.Untils.SaveYunPanObj;
import com.ys100.server.CommonApi;
import com.ys100.server.ReplacementServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The H5 bridge: MyWebView over the SuperWebview engine, event routing, native-to-page events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class WebBridgeTest {
    private static ReplacementServer server;
    private AppCompatActivity activity;
    private String pageUrl;
    /**
     * Collects every object EventBus delivers during a test. Tests clear it before a send and read
     * index 0.
     */
    private final List<Object> posted = new ArrayList<>();

    /** A page key whose class name is one DispatchEvent routes openWin by. */
    static class OtherActivity {
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ReplacementServer().register(new CommonApi()).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        LibTestSupport.start(server);
        // A resumed host activity: the views need a context, and LiveData observers need a started
        // lifecycle to receive values.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        pageUrl = server.url() + "/h5/index.html";
        // Registering the test itself lets onEvent see every post made during the test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The manager keeps pages across tests, so clearing it keeps sendAllEvent in a later test
        // limited to that test's own pages.
        MySuperWebViewManager.getINSTANCE().clearSuperWeb();
    }

    /**
     * With EventBus's default event inheritance, a subscriber on Object matches every posted type.
     */
    @Subscribe
    public void onEvent(Object event) {
        posted.add(event);
    }

    /**
     * Bindings are made before start so they already exist when the page loads; the key is passed
     * to bindH5 and is what routing and fromAct tagging go by.
     */
    private MyWebView page(Object key, String... events) {
        MyWebView page = new MyWebView(activity);
        for (String e : events) page.bindH5(e, key);
        page.start(pageUrl);
        shadowOf(getMainLooper()).idle();
        return page;
    }

    private static WebView web(MyWebView page) {
        return page.getSuperWebView().getWebView();
    }

    /**
     * sendEvent stands for the page sending an event over the bridge, and the idle lets any work
     * posted to the main thread finish.
     */
    private static void fromPage(MyWebView page, String event, Object extra) {
        page.getSuperWebView().sendEvent(event, extra);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void h5Page_loadsUrlWaitsForReadyThenShowsErrorAndReloads() {
        // The page is bound to page_ready, but the page never sends it. After onPageFinished, the
        // loading view therefore stays visible until the load state falls to -1, which await polls
        // for, and the error view shows.
        MyWebView page = new MyWebView(activity);
        page.initReadyOrTime(1, 1).bindH5("page_ready", "yun");
        page.start(pageUrl);
        WebView web = web(page);
        assertEquals(pageUrl, shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().onPageStarted(web, pageUrl, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, pageUrl);
        assertEquals(View.VISIBLE, page.findViewById(R.id.loading).getVisibility());
        LibTestSupport.await(() -> page.getLoadState() == -1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.error).getVisibility());

        // Loading about:blank first means the last loaded URL can only be pageUrl again if the
        // error button's reload caused it.
        web.loadUrl("about:blank");
        page.findViewById(R.id.error_btn).performClick();
        assertEquals(pageUrl, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void h5Events_eachRoutedEventReachesItsReceiver() throws Exception {
        // Maps each event name to the simple class name expected for the first EventBus post.
        // Several names share one class (the preview groups), and the insertion order fixes the
        // order in which routes are checked.
        Map<String, String> routes = new LinkedHashMap<>();
        routes.put("backLogin", "NeedLogin");
        routes.put("hideTabBar", "HideTabBatEvent");
        routes.put("coverTabBar", "CoverTabBarEvent");
        routes.put("openWin", "NativeOpenWinOtherEvent");
        routes.put("updateImageOrVideo", "OnUpLoadEvent");
        routes.put("download", "OnDownLoadEvent");
        routes.put("closeMoveWin", "CloseMoveWinEvent");
        routes.put("messageUpdateData", "NotificationEvent");
        routes.put("login_api", "FuTLoginEvent");
        routes.put("ThirdPartyShare", "ShareEventMessage");
        routes.put("forwardAndGoback", "ForwardAndGoBack");
        routes.put("page_ready", "PageReadyEvent");
        routes.put("openURL", "OpenURLEvent");
        routes.put("bindPhoneSuceess", "BindPhoneSuceessEvent");
        routes.put("CallRuleAlert", "CallRuleAlertEvent");
        for (String n : new String[]{"CallNativePreviewInit", "CallNativePreviewChangePage", "CallNativePreviewShowError", "readPreviewCacheUrl", "writePreviewCacheUrl"}) routes.put(n, "FilePreviewEvent");
        routes.put("transferList", "TransferList");
        routes.put("orgChange", "OnOrgChange");
        for (String n : new String[]{"CallNativePreview2ShowError", "CallNativePreview2Init", "CallNativePreview2ChangePage", "setCoordinationUrl", "CallNativePreview2InitForCoordination"}) routes.put(n, "YsFilePreviewEvent");
        for (String n : new String[]{"showPreviewPage", "changePreviewFileAndImage", "deleteFile", "newCoordinationPrev"}) routes.put(n, "ShowPreviewPageEvent");
        routes.put("commonChange", "CommonChangeEvent");
        // busKeys are the MyLiveDataBus keys being observed. busRoutes maps an event name to the
        // one key it should fire, so both closeWin and closeWindow fire "closeWin".
        String[] busKeys = {"closeWin", CopyLinkEvent.COPY_LINK, "userDataChange", "GetClipData", "upDataChange", "closeMoveWin", NativeOpenWinElseEvent.OPEN_ELSE_WIN};
        Map<String, String> busRoutes = new LinkedHashMap<>();
        busRoutes.put("closeWin", "closeWin");
        busRoutes.put("closeWindow", "closeWin");
        busRoutes.put("copyLink", CopyLinkEvent.COPY_LINK);
        busRoutes.put("userDataChange", "userDataChange");
        busRoutes.put("GetClipData", "GetClipData");
        busRoutes.put("upDataChange", "upDataChange");
        List<String> seen = new ArrayList<>();
        // Each observer records its own key, so seen lists exactly which keys fired for a send.
        for (String key : busKeys) MyLiveDataBus.getInstance().with(key, Object.class).observe(activity, v -> seen.add(key));

        List<String> all = new ArrayList<>(routes.keySet());
        all.addAll(busRoutes.keySet());
        // An OtherActivity key makes openWin route to NativeOpenWinOtherEvent. The plain page's
        // String key sends openWin to the OPEN_ELSE_WIN bus key instead, which is checked at the
        // end.
        MyWebView page = page(new OtherActivity(), all.toArray(new String[0]));
        MyWebView plain = page("plain", "openWin");
        for (Map.Entry<String, String> r : routes.entrySet()) {
            posted.clear();
            fromPage(page, r.getKey(), new JSONObject().put("name", r.getKey()));
            // The event name is the assertion message, so a failure names the route that broke;
            // only the first post is compared.
            assertEquals(r.getKey(), r.getValue(), posted.get(0).getClass().getSimpleName());
        }
        for (Map.Entry<String, String> r : busRoutes.entrySet()) {
            seen.clear();
            fromPage(page, r.getKey(), new JSONObject());
            // Comparing with a one-element list also fails if any other observed key fired for the
            // same event.
            assertEquals(r.getKey(), List.of(r.getValue()), seen);
        }
        seen.clear();
        fromPage(plain, "openWin", new JSONObject().put("url", "a.html"));
        assertEquals(List.of(NativeOpenWinElseEvent.OPEN_ELSE_WIN), seen);
    }

    @Test
    public void h5ApiRequest_checkNetProxyAnsweredAndRequestDispatched() throws Exception {
        MyWebView page = page("yun", "backLogin");
        MySuperWebViewManager.getINSTANCE().addSuperWeb("yun", page);
        SuperWebview engine = page.getSuperWebView();

        // accessNative makes a request with a name and an extra and returns a module context
        // holding the answer; checkNetProxy reports proxy false here.
        UZModuleContext answer = engine.accessNative(new JSONObject().put("name", "checkNetProxy").put("extra", new JSONObject()));
        assertFalse(answer.getResult().getBoolean("proxy"));

        // A transferList request is both posted as a TransferList event and sent back to the page
        // as an event with its extra unchanged. The echo is entry 1 in getSentEvents, so an
        // earlier event occupies entry 0.
        engine.accessNative(new JSONObject().put("name", "transferList").put("extra", new JSONObject().put("tab", 1)));
        shadowOf(getMainLooper()).idle();
        assertTrue(posted.get(0) instanceof TransferList);
        assertEquals("transferList", engine.getSentEvents().get(1).name);
        assertEquals(1, engine.getSentEvents().get(1).extra.getInt("tab"));
    }

    @Test
    public void h5UrlIntercept_futianLinkPostedAndBackLoginPagesRestart() {
        MyWebView page = page("yun", "backLogin");
        WebView web = web(page);
        // A link with from=futian carries the real target in its encoded url parameter. It is
        // taken over (the override returns true) and posted as a FuTLoginEvent whose data is the
        // decoded target.
        String futian = "https://x.example/a?from=futian&url=" + android.net.Uri.encode(server.url() + "/login?k=1");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, futian));
        assertEquals(server.url() + "/login?k=1", ((FuTLoginEvent<?>) posted.get(0)).getData());

        // Other links are also taken over, but they are loaded again in the same WebView instead
        // of being posted.
        String next = server.url() + "/h5/next.html";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next));
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void h5Lifecycle_progressFinishAndOfflineError() {
        MyWebView page = page("yun", "backLogin");
        boolean[] finished = {false};
        // The page-status callback runs when the page finishes; the array lets the lambda change a
        // flag that is declared final.
        page.setiPageStatus(() -> finished[0] = true);
        WebView web = web(page);
        shadowOf(web).getWebViewClient().onPageStarted(web, pageUrl, null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.loading).getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        // The progress value passed to the chrome client goes straight onto the progress bar.
        assertEquals(60, ((ProgressBar) page.findViewById(R.id.progress_bar)).getProgress());
        shadowOf(web).getWebViewClient().onPageFinished(web, pageUrl);
        assertEquals(View.GONE, page.findViewById(R.id.loading).getVisibility());
        assertTrue(finished[0]);

        // With the network reported offline, the next progress update switches the page to the
        // error state (-1) and shows the error view.
        LibTestSupport.online(false);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 10);
        assertEquals(-1, page.getLoadState());
        assertEquals(View.VISIBLE, page.findViewById(R.id.error).getVisibility());
    }

    @Test
    public void nativeToH5_eventReachesEveryRegisteredPage() throws Exception {
        MyWebView yun = page("yun");
        MyWebView group = page("group");
        MySuperWebViewManager.getINSTANCE().addSuperWeb("yun", yun);
        MySuperWebViewManager.getINSTANCE().addSuperWeb("group", group);

        // sendAllEvent reaches each page registered with the manager. Neither page had sent
        // anything before, so the event is entry 0 for both.
        MySuperWebViewManager.getINSTANCE().sendAllEvent("offline", new JSONObject().put("net", 0));
        for (MyWebView p : new MyWebView[]{yun, group}) {
            SuperWebview.SentEvent sent = p.getSuperWebView().getSentEvents().get(0);
            assertEquals("offline", sent.name);
            assertEquals(0, sent.extra.getInt("net"));
        }
    }

    @Test
    public void refreshObservers_refleshDataReachesEachObserver() {
        List<Object> updates = new ArrayList<>();
        // Each observer receives a refleshData notification, so two observers give two updates,
        // each carrying the event name.
        DataChangeObserver<EventType<?>> a = updates::add;
        DataChangeObserver<EventType<?>> b = updates::add;
        DispatchEvent.getINSTANCE().observable.addEventChangeObserver(a);
        DispatchEvent.getINSTANCE().observable.addEventChangeObserver(b);
        try {
            fromPage(page("yun", "refleshData"), "refleshData", new JSONObject());
            assertEquals(2, updates.size());
            assertEquals("refleshData", ((EventType<?>) updates.get(0)).getEventName());
        } finally {
            // DispatchEvent is a singleton, so observers left behind would record events from
            // later tests.
            DispatchEvent.getINSTANCE().observable.clearEventObserver();
        }
    }

    @Test
    public void navConfig_cloudTabPageTagsItsEvents() {
        pageUrl = server.url() + "/appweb/share/list";
        fromPage(page("share", "download"), "download", new JSONObject());
        // Outside the index-yun URL, the event's fromAct is the page's key, "share".
        assertEquals("share", ((EventType<?>) ((OnDownLoadEvent<?>) posted.get(0)).getT()).getFromAct());
        posted.clear();

        // A nav config with two entries sorted by "sort": home (1) comes before my (3), so
        // getPosition("my") is 1. The home entry's relative URL resolves against the server URL to
        // give the index-yun URL.
        DataManager.getInstance().saveUserJson("{\"username\":\"u\",\"appBottomNavConfig\":["
                + "{\"icon\":\"my\",\"url\":\"/appweb/me\",\"sort\":3},{\"icon\":\"home\",\"url\":\"/appweb/index/yun\",\"sort\":1}]}");
        PageConfigUtils nav = PageConfigUtils.getINSTACE();
        // clearNavs drops the cached nav list so it is rebuilt from the user JSON just saved. It
        // is repeated in finally, with a null user JSON, so that neither singleton carries state
        // into other tests.
        nav.clearNavs();
        try {
            assertTrue(nav.hasAppBottomNavConfig());
            assertEquals(1, nav.getPosition("my"));
            assertFalse(nav.isShellModule("home"));
            assertEquals(server.url() + "/appweb/index/yun", nav.getIndexYunUrl());

            Object yunTab = new Object();
            // Once the page URL is the index-yun URL, here with a query string added, fromAct
            // becomes the object stored in SaveYunPanObj rather than the page key "other";
            // assertSame checks that it is the same instance.
            SaveYunPanObj.getInstance().setName(yunTab);
            pageUrl = nav.getIndexYunUrl() + "?token=t";
            fromPage(page("other", "download"), "download", new JSONObject());
            assertSame(yunTab, ((EventType<?>) ((OnDownLoadEvent<?>) posted.get(0)).getT()).getFromAct());
        } finally {
            nav.clearNavs();
            DataManager.getInstance().saveUserJson(null);
        }
    }

    /**
     * The X5 WebView hands back its system WebView here, and that is where the shadow records
     * loads and holds the clients.
     */
    private static android.webkit.WebView system(com.tencent.smtt.sdk.WebView x5) {
        return (android.webkit.WebView) x5.getView();
    }

    @Test
    public void x5SyncView_clientsReportToLoadListenerAndErrorPageReloads() {
        // BaseWebClient and BaseWebChromeClient forward the system WebView callbacks to a
        // WebLoadListener. The listener records four of them, which must arrive in the order they
        // are invoked.
        SyncWebView view = new SyncWebView(activity);
        List<String> seen = new ArrayList<>();
        WebLoadListener listener = new WebLoadListener() {
            @Override public void onPageFinished(com.tencent.smtt.sdk.WebView w, String url) { seen.add("finished " + url); }
            @Override public void onPageStarted(com.tencent.smtt.sdk.WebView w, String url, android.graphics.Bitmap favicon) { seen.add("started " + url); }
            @Override public void onProgressChanged(com.tencent.smtt.sdk.WebView w, int i) { seen.add("progress " + i); }
            @Override public void onReceivedTitle(com.tencent.smtt.sdk.WebView w, String title) { seen.add("title " + title); }
            @Override public void onReceivedError(com.tencent.smtt.sdk.WebView w, com.tencent.smtt.export.external.interfaces.WebResourceRequest r, com.tencent.smtt.export.external.interfaces.WebResourceError e) { }
            @Override public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView w, com.tencent.smtt.export.external.interfaces.WebResourceRequest r) { return false; }
            @Override public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView w, String url) { return false; }
            @Override public boolean shouldOverrideKeyEvent(com.tencent.smtt.sdk.WebView w, android.view.KeyEvent e) { return false; }
            @Override public void onLoadResource(com.tencent.smtt.sdk.WebView w, String s) { }
        };
        // Clients are set before start so that the load callbacks driven below go through them.
        view.getSuperWebview().setWebViewClient(BaseWebClient.create(listener));
        view.getSuperWebview().setWebChromeClient(BaseWebChromeClient.create(listener));
        view.setCurrentUrl(pageUrl);
        view.start(pageUrl);
        android.webkit.WebView web = system(view.getSuperWebview());
        assertEquals(pageUrl, shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().onPageStarted(web, pageUrl, null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "云盘");
        shadowOf(web).getWebViewClient().onPageFinished(web, pageUrl);
        assertEquals(List.of("started " + pageUrl, "progress 100", "title 云盘", "finished " + pageUrl), seen);

        // showError sets the load state to -1. Loading about:blank before the click shows that the
        // retry loads pageUrl again.
        view.showError();
        assertEquals(-1, view.getLoadState());
        web.loadUrl("about:blank");
        view.findViewById(R.id.error_btn).performClick();
        assertEquals(pageUrl, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void x5PageView_loadsTakesOverLinksAndShowsErrors() {
        // Loading shows the spinner, which onPageFinished hides. A link is taken over and loaded
        // in place. A main-frame error then shows the error view, and retry reloads the URL passed
        // to start rather than the last link.
        X5PageWebView view = new X5PageWebView(activity);
        view.start(pageUrl);
        android.webkit.WebView web = system(view.getSuperWebview());
        assertEquals(pageUrl, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, view.findViewById(R.id.loading).getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, pageUrl);
        assertEquals(View.GONE, view.findViewById(R.id.loading).getVisibility());

        String link = server.url() + "/h5/detail.html";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());

        // The failing request is for the main frame and is reported with ERROR_CONNECT; this is
        // the case that brings up the error view.
        android.webkit.WebResourceRequest main = new android.webkit.WebResourceRequest() {
            @Override public android.net.Uri getUrl() { return android.net.Uri.parse(link); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new LinkedHashMap<>(); }
        };
        shadowOf(web).getWebViewClient().onReceivedError(web, main, new android.webkit.WebResourceError() {
            @Override public int getErrorCode() { return android.webkit.WebViewClient.ERROR_CONNECT; }
            @Override public CharSequence getDescription() { return "refused"; }
        });
        assertEquals(View.VISIBLE, view.findViewById(R.id.error).getVisibility());
        view.findViewById(R.id.error_btn).performClick();
        assertEquals(pageUrl, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void webCookies_clearedForTheWebCore() {
        // The cookie is set through the X5 CookieManager, and clearing all WebStorage data must
        // remove it as well, so that hasCookies turns false.
        com.tencent.smtt.sdk.CookieManager cookies = com.tencent.smtt.sdk.CookieManager.getInstance();
        cookies.setCookie(pageUrl, "sid=abc");
        assertTrue(cookies.getCookie(pageUrl).contains("sid=abc"));
        WebStorage.getInstance().deleteAllData(activity);
        assertFalse(cookies.hasCookies());
    }
}
