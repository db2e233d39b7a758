/*
 * Exercises PageActivity, the main page, under Robolectric against a local server that the class
 * shares. Each test signs in with a list of nav names and builds the page. It then acts on the
 * page through tab selection, key presses, activity results, EventBus posts and H5 events that
 * PageSession.fromPage delivers to the YunPan tab's web view. Outcomes are read from the tab
 * layout, the fragment manager, started intents, toasts, dialogs, DataManager and the events the
 * page sends back to its web views. Transfer singletons are rebuilt before each test and stopped
 * after it, and the page's controller is driven to destroy so no page outlives its test.
 */
package com.ys100.modulepage.page;

import static com.ys100.modulepage.page.PageSession.acceptPrompt;
import static com.ys100.modulepage.page.PageSession.fromPage;
import static com.ys100.modulepage.page.PageSession.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.lorvavo.ysnotesdk.main.utils.SmartPenModuleConfig;
import com.lorvavo.ysnotesdk.main.utils.YsSharePreferenceHelper;
import com.lorvavo.ysnotesdk.oss.utlis.YsOssModuleConfig;
import com.ys100.yunkongjian.AppHost;
import com.ys100.yunkongjian.baseApp.App;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.ResCapacityBean;
import com.ys100.modulelib.model.TableBarEvent;
import com.ys100.modulepage.Activity.OtherActivity;
import com.ys100.modulepage.PageActivity;
import com.ys100.modulepage.PageTestAccess;
import com.ys100.modulepage.R;
import com.ys100.modulepage.fragment.GroupFragment;
import com.ys100.modulepage.fragment.MeFragment;
import com.ys100.modulepage.fragment.NowTransFragment;
import com.ys100.modulepage.fragment.YsCloudNoteFragment;
import com.ys100.modulepage.fragment.YunPanFragment;
import com.ys100.modulepage.utils.dialog.UpDataVersionDialog;
import com.ys100.modulesuperwebview.MySuperWebViewManager;
import com.ys100.modulesuperwebview.MyWebView;
import com.uzmap.pkg.openapi.SuperWebview;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The main page: its tabs from the nav config, the H5 events it handles, back, scan result, version check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, shadows = AppHost.ProcessName.class)
public class PageActivityTest {

    /**
     * The controller of the page the current test built; tearDown uses it to run pause, stop and
     * destroy, and it stays null if a test fails before building one.
     */
    private ActivityController<PageActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; every test talks to this same server.
        PageSession.start();
    }

    @AfterClass
    public static void stopServer() {
        PageSession.server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Fresh transfer singletons keep queued uploads or downloads from an earlier test out of
        // this one.
        PageTestAccess.freshTransferSingletons();
        // The version the server reports unless a test changes it; versionCheck raises it to 2300
        // to bring up the update dialog.
        PageSession.settings.versionNumber = "2220";
    }

    @After
    public void tearDown() throws Exception {
        // Transfers stop before the page is destroyed; the final idle lets destroy callbacks and
        // their posted work finish.
        PageTestAccess.stopTransfers();
        if (controller != null) controller.pause().stop().destroy();
        PageTestAccess.idle();
    }

    /**
     * The nav names decide the tabs: a null array gives five tabs, no names gives the four
     * defaults, and ("home", "my") gives two.
     */
    private PageActivity open(String... navs) throws Exception {
        PageSession.signIn(navs);
        controller = Robolectric.buildActivity(PageActivity.class).setup();
        PageTestAccess.idle();
        return controller.get();
    }

    private static List<String> tabTitles(PageActivity page) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < page.mTabLayout.getTabCount(); i++) {
            // Titles come from each tab's custom view, in tab order, not from the tab's own text.
            titles.add(((TextView) page.mTabLayout.getTabAt(i).getCustomView().findViewById(R.id.tab_text)).getText().toString());
        }
        return titles;
    }

    private static <T extends Fragment> T fragment(PageActivity page, Class<T> type) {
        // The first top-level fragment of the wanted class, or null; child fragments are not
        // searched.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    private MyWebView yunPan() {
        // The web view the manager keeps for the YunPan fragment; H5 events go to it and the
        // events the page sends back are read from it.
        return MySuperWebViewManager.getINSTANCE().getSuperWeb(fragment(controller.get(), YunPanFragment.class));
    }

    private static List<String> sent(MyWebView page) {
        List<String> names = new ArrayList<>();
        // Event names in the order the web view recorded them; the last one is the newest.
        for (SuperWebview.SentEvent e : page.getSuperWebView().getSentEvents()) names.add(e.name);
        return names;
    }

    @Test
    public void pageMain_buildsTheTabsOfTheNavConfigAndLoadsTheHomePageWithTheSession() throws Exception {
        PageActivity page = open((String[]) null);
        // A null array of nav names yields the five configured tabs.
        assertEquals(List.of("云盘", "群组", "传输", "笔记", "我的"), tabTitles(page));
        assertNotNull(fragment(page, YunPanFragment.class));
        MyWebView home = yunPan();
        String url = shadowOf(home.getSuperWebView().getWebView()).getLastLoadedUrl();
        // The home page is a local file loaded with the session token, rander=1 and the user info
        // in its query.
        assertTrue(url, url.startsWith("file://") && url.contains("/shell_web/yunpan/index.html?token=" + PageTestAccess.token + "&rander=1&userInfo="));
        // the pen SDK is set up for the signed-in user (page-ysnote-init)
        assertEquals(PageSession.server.url() + "/", SmartPenModuleConfig.Http.HOST_URL);
        // The note storage SDK points at the same server with a trailing slash, and the pen SDK's
        // preferences hold the signed-in account code.
        assertEquals(PageSession.server.url() + "/", YsOssModuleConfig.HOST_CLOUD);
        assertEquals(PageTestAccess.USER, YsSharePreferenceHelper.getInstance().getStringValue("ys_note_account_code"));
    }

    @Test
    public void pageMain_withoutNavConfigShowsTheFourDefaultTabsWithHomeFirst() throws Exception {
        PageActivity page = open();
        // Without a nav config the first tab is 首页 and no note tab appears.
        assertEquals(List.of("首页", "群组", "传输", "我的"), tabTitles(page));
        // Selecting the home tab creates its YunPan fragment and registers its web view.
        page.mTabLayout.getTabAt(0).select();
        PageTestAccess.idle();
        assertNotNull(fragment(page, YunPanFragment.class));
        assertNotNull(yunPan());
    }

    @Test
    public void versionCheck_aNewerVersionShowsTheUpdateDialog() throws Exception {
        // 2300 is above the default 2220, so the page offers an update.
        PageSession.settings.versionNumber = "2300";
        open((String[]) null);
        // The check answers asynchronously, so the test waits for the dialog.
        PageTestAccess.await(() -> ShadowDialog.getLatestDialog() instanceof UpDataVersionDialog, 10);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.operable_go));
    }

    @Test
    public void back_secondPressWithinTwoSecondsLeavesForHome() throws Exception {
        PageActivity page = open("home", "group", "my");
        // Tab 2 is "my", away from the home page, so back follows the exit path instead of going
        // to the page.
        page.mTabLayout.getTabAt(2).select();
        PageTestAccess.idle();
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出云空间", PageTestAccess.toast());
        // A second back press soon after the first starts the launcher's home screen, not a
        // finish.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(page).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void back_onTheHomeTabAskedByThePageGoesBackALevelInThePage() throws Exception {
        PageActivity page = open((String[]) null);
        MyWebView home = yunPan();
        // Tells the page side that the home page moved forward into a folder, so back is handed to
        // the page as gobackLevel instead of prompting to exit.
        fromPage(home, "forwardAndGoback", json("isGoback", false, "pageName", "folder"));
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(sent(home).contains("gobackLevel"));
    }

    @Test
    public void scanResult_opensTheScannedAddressInAWebScreen() throws Exception {
        PageActivity page = open((String[]) null);
        // Request code 100 with the scanned address in scan_qr_code_url, as the scanner returns
        // it.
        page.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("scan_qr_code_url", "http://127.0.0.1/x"));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(OtherActivity.class.getName(), next.getComponent().getClassName());
        // The address may travel in a "bundle" extra or as a direct "url" extra; both are
        // accepted.
        assertEquals("http://127.0.0.1/x", next.getBundleExtra("bundle") == null ? next.getStringExtra("url") : next.getBundleExtra("bundle").getString("url"));
    }

    @Test
    public void transferList_showsTheTransferListOverThePageAndBackClosesIt() throws Exception {
        PageActivity page = open("home", "group", "my");
        fromPage(yunPan(), "transferList", json());
        acceptPrompt();
        View overlay = page.findViewById(R.id.fl_trans);
        // The transfer list shows in an overlay frame above the tabs, and back hides the frame
        // instead of leaving.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertNotNull(fragment(page, NowTransFragment.class));
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void transferList_opensTheRebuiltTabsTransferListOrItsOwnTab() throws Exception {
        PageActivity page = open("home", "group", "my");
        fromPage(yunPan(), "transferList", json());
        acceptPrompt();
        Fragment first = page.getSupportFragmentManager().findFragmentById(R.id.fl_trans);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Rebuilding the tabs replaces the page's fragments; the next transfer request must show a
        // new, attached NowTransFragment, not the one from before the rebuild.
        EventBus.getDefault().post(new TableBarEvent(true));
        PageTestAccess.idle();
        fromPage(yunPan(), "transferList", json());
        acceptPrompt();
        Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.fl_trans);
        assertTrue(shown instanceof NowTransFragment && shown != first && shown.isAdded());

        controller.pause().stop().destroy();
        // With "transmission" among the nav names the transfer list is a tab of its own.
        page = open("home", "transmission", "my");
        fromPage(yunPan(), "transferList", json());
        acceptPrompt();
        // So the request selects that tab in the view pager, index 1, instead of opening the
        // overlay.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) page.findViewById(R.id.modulepage_view_pager1)).getCurrentItem());
    }

    @Test
    public void tabBar_thePageHidesAndCoversTheTabBar() throws Exception {
        PageActivity page = open((String[]) null);
        // hide=true removes the tab bar and hide=false brings it back; cover=true disables the
        // tabs while leaving them visible.
        fromPage(yunPan(), "hideTabBar", json("hide", true));
        assertEquals(View.GONE, page.mTabLayout.getVisibility());
        fromPage(yunPan(), "hideTabBar", json("hide", false));
        assertEquals(View.VISIBLE, page.mTabLayout.getVisibility());
        fromPage(yunPan(), "coverTabBar", json("cover", true));
        assertFalse(page.mTabLayout.getTabAt(1).view.isEnabled());
    }

    @Test
    public void commonChange_isRelayedToEveryPage() throws Exception {
        open((String[]) null);
        fromPage(yunPan(), "commonChange", json("k", 1));
        // The change is sent back to the web views as commonRefresh, including the one it came
        // from.
        assertTrue(sent(yunPan()).contains("commonRefresh"));
    }

    @Test
    public void orgChange_savesTheOrganisationAndTheApplyFlag() throws Exception {
        open((String[]) null);
        fromPage(yunPan(), "orgChange", json("uuid", "org-2", "is_capacity_apply", "yes"));
        // The organisation uuid and the apply flag are kept both in the cached user and in the
        // saved user JSON.
        assertEquals("org-2", DataManager.getInstance().getUUid("cloud_space_uuid"));
        assertEquals("yes", DataManager.getInstance().getUserInfoBean().getIs_capacity_apply());
        assertTrue(DataManager.getInstance().getSavedUserJson().contains("\"is_capacity_apply\":\"yes\""));
    }

    @Test
    public void needLogin_thePageEndsTheSessionAndOpensLogin() throws Exception {
        PageActivity page = open((String[]) null);
        fromPage(yunPan(), "backLogin", json());
        Intent next = shadowOf(page).getNextStartedActivity();
        // backLogin from the page starts the login module's activity.
        assertEquals(com.ys100.modulelogintt.LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void capacity_updatesTheMeTab() throws Exception {
        PageActivity page = open((String[]) null);
        // 1073741824 bytes used (1024 x 1024 x 1024) against a capacity of "10240" MB, with a new
        // nickname and no avatar.
        EventBus.getDefault().post(new ResCapacityBean(String.valueOf(1024L * 1024 * 1024), "10240", "新昵称", ""));
        PageTestAccess.idle();
        MeFragment me = fragment(page, MeFragment.class);
        assertEquals("新昵称", ((TextView) me.getView().findViewById(R.id.tv_user_name)).getText().toString());
        String used = String.valueOf(1024L * 1024 * 1024);
        // The expected text uses the same ByteUtil formatting and resource string the Me tab uses,
        // so it matches however those units are formatted.
        assertEquals(page.getString(R.string.modulelib_space_size, com.ys100.modulelib.utils.ByteUtil.B2UP(used),
                com.ys100.modulelib.utils.ByteUtil.MB4UP(10240)), ((TextView) me.getView().findViewById(R.id.tv_space_size)).getText().toString());
        // The bar's progress is the used share that ByteUtil.getUsed derives from the same two
        // values.
        assertEquals(com.ys100.modulelib.utils.ByteUtil.getUsed(used, 10240), ((android.widget.ProgressBar) me.getView().findViewById(R.id.seek_bar)).getProgress());
    }

    @Test
    public void tabRebuild_anotherIdentityRebuildsTheTabsAndSelectsMy() throws Exception {
        PageActivity page = open("home", "my");
        // The page starts with two tabs, home and my.
        assertEquals(2, page.mTabLayout.getTabCount());
        // Signing in again with a null array swaps in the five-tab config; the TableBarEvent makes
        // the open page rebuild from it.
        PageSession.signIn((String[]) null);
        EventBus.getDefault().post(new TableBarEvent(true));
        PageTestAccess.idle();
        assertEquals(5, page.mTabLayout.getTabCount());
        // After the rebuild "my" is selected, the last of the five tabs.
        assertEquals(4, page.mTabLayout.getSelectedTabPosition());
    }

    @Test
    public void netState_thePagesHearWhenTheNetworkGoesAndComes() throws Exception {
        PageActivity page = open((String[]) null);
        // -1 stands for no connection; the pages hear offline, and later online when the type is
        // Wi-Fi.
        PageTestAccess.network(page, -1);
        assertTrue(sent(yunPan()).contains("offline"));
        PageTestAccess.network(page, android.net.ConnectivityManager.TYPE_WIFI);
        assertTrue(sent(yunPan()).contains("online"));
    }

    private static Intent startedForResult(Activity activity) {
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void upload_thePagesPickersOpenForPicturesAndFiles() throws Exception {
        PageActivity page = open((String[]) null);
        // Type Image opens the album screen and type File opens the file picker, both after the
        // prompt is accepted.
        fromPage(yunPan(), "updateImageOrVideo", json("type", "Image", "pid", "7"));
        acceptPrompt();
        Intent album = shadowOf(page).getNextStartedActivity();
        assertEquals(com.ys100.modulematisse.ui.AlbumActivity.class.getName(), album.getComponent().getClassName());
        fromPage(yunPan(), "updateImageOrVideo", json("type", "File", "pid", "7"));
        acceptPrompt();
        Intent files = shadowOf(page).getNextStartedActivity();
        assertEquals(me.renranex.filepicker.ui.FilePickerActivity.class.getName(), files.getComponent().getClassName());
    }

    @Test
    public void uploadQueue_aPhotoTakenForThePageIsUploadedIntoItsFolder() throws Exception {
        PageActivity page = open((String[]) null);
        // Files already on the server, so the wait below sees only the photo's upload.
        int before = PageSession.transfer.spaceFiles.size();
        // photograph asks for the camera, with the address and form fields the upload will carry,
        // including the target folder.
        fromPage(yunPan(), "updateImageOrVideo", json("type", "photograph", "pid", "folder-3",
                "uploadUrl", PageSession.server.url() + "/appweb/Myspace/addFile",
                "param", json("pid", "folder-3", "space", "personal")));
        acceptPrompt();
        // The camera is started for a result, with the output Uri it must write to.
        Intent camera = startedForResult(page);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        android.net.Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // the camera app writes the photo where it was asked to
        java.nio.file.Files.write(new java.io.File(page.getCacheDir(), out.getLastPathSegment()).toPath(), "a photo".getBytes());
        // An empty OK result: the page reads the photo from the file it named, not from the
        // returned intent.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals("已将文件加入上传队列", PageTestAccess.toast());
        // The upload runs in the background; a new entry in the server's list means it arrived.
        PageTestAccess.await(() -> PageSession.transfer.spaceFiles.size() > before, 30);
        JSONObject added = PageSession.transfer.spaceFiles.get(PageSession.transfer.spaceFiles.size() - 1);
        assertEquals("folder-3", added.getString("pid"));
    }

    @Test
    public void download_thePagesListIsQueuedAndArrives() throws Exception {
        PageActivity page = open((String[]) null);
        byte[] bytes = "report body".getBytes();
        // The server holds the file and returns the id a list row refers to.
        String fileId = PageSession.transfer.store(bytes, "report.txt", "hd1");
        // A one-file row as the page would send it, with the size matching the 11 stored bytes.
        JSONObject row = json("uuid", "row-1", "fileinfo_id", fileId, "name", "report", "ext", "txt", "isdir", 0,
                "file_size", String.valueOf(bytes.length), "file_size_format", "11B");
        fromPage(yunPan(), "download", json("list", new JSONArray().put(row)));
        acceptPrompt();
        assertEquals("已将文件加入下载队列", PageTestAccess.toast());
        // The file is expected under its name plus extension in the download folder (type 0).
        java.io.File file = new java.io.File(DataManager.getInstance().getDownloadDirOrUpDir(page, 0), "report.txt");
        PageTestAccess.await(file::exists, 20);
    }

    @Test
    public void push_theCapacityReachesMyAndEachMessageIsANotification() throws Exception {
        PageActivity page = open((String[]) null);
        // Two messages waiting on the server for the test user.
        com.ys100.server.UserApi.Message m1 = PageSession.user.push(PageTestAccess.USER, "维护通知", "今晚维护", true);
        com.ys100.server.UserApi.Message m2 = PageSession.user.push(PageTestAccess.USER, "放假通知", "周五放假", true);
        // messageUpdateData carries the Me tab's capacity and nickname plus the list of new
        // messages.
        JSONObject data = json("capacity", "20480", "capacity_used", 0, "nickname", "推送昵称", "avatar", "",
                "list", new JSONArray().put(json("uuid", m1.uuid, "type", "notice", "title", m1.title))
                        .put(json("uuid", m2.uuid, "type", "notice", "title", m2.title)));
        fromPage(yunPan(), "messageUpdateData", data);
        acceptPrompt();
        MeFragment me = fragment(page, MeFragment.class);
        assertEquals("推送昵称", ((TextView) me.getView().findViewById(R.id.tv_user_name)).getText().toString());
        android.app.NotificationManager nm = page.getSystemService(android.app.NotificationManager.class);
        List<android.app.Notification> shown = shadowOf(nm).getAllNotifications();
        // One notification per listed message: two.
        assertEquals(2, shown.size());
        // each notification opens its own message
        List<String> opened = new ArrayList<>();
        for (android.app.Notification n : shown) {
            // Each notification's pending intent opens the message screen with its own message;
            // both uuids must appear.
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(com.ys100.modulepage.Activity.PushMessageNoticeActivity.class.getName(), tap.getComponent().getClassName());
            opened.add(((com.ys100.modulelib.model.PushMessageItemBean) tap.getParcelableExtra("cloud_push_data")).getUuid());
        }
        assertTrue(opened.contains(m1.uuid) && opened.contains(m2.uuid));
    }

    @Test
    public void tabs_groupNoteMeAndTransferShowTheirContent() throws Exception {
        PageActivity page = open((String[]) null);
        // Tab 1 is the group page, a web view loaded with the session token.
        page.mTabLayout.getTabAt(1).select();
        PageTestAccess.idle();
        MyWebView group = MySuperWebViewManager.getINSTANCE().getSuperWeb(fragment(page, GroupFragment.class));
        assertTrue(shadowOf(group.getSuperWebView().getWebView()).getLastLoadedUrl().contains("/shell_web/group/index.html?token="));
        page.mTabLayout.getTabAt(3).select();
        PageTestAccess.idle();
        YsCloudNoteFragment note = fragment(page, YsCloudNoteFragment.class);
        // The note tab hosts the SDK's note fragment as its first child.
        assertTrue(note.getChildFragmentManager().getFragments().get(0) instanceof com.lorvavo.ysnotesdk.main.ui.fragment.YsNoteFragment);
        // the SDK's login answers (this server has no note server, so its notice shows) while the tab is open
        PageTestAccess.await(() -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof com.lorvavo.ysnotesdk.main.dialog.YsNoteNoticeDialog), 15);
        page.mTabLayout.getTabAt(4).select();
        PageTestAccess.idle();
        MeFragment me = fragment(page, MeFragment.class);
        assertEquals(com.ys100.server.Accounts.of(PageSession.server).user(PageTestAccess.USER).nickName,
                ((TextView) me.getView().findViewById(R.id.tv_user_name)).getText().toString());
        // no buy link in this user's info: no 购买链接 row
        assertEquals(View.GONE, me.getView().findViewById(R.id.ll_buy_link).getVisibility());
        // The expansion row opens the capacity purchase screen.
        me.getView().findViewById(R.id.tv_expansion).performClick();
        assertEquals(com.ys100.modulepage.me.activity.ExpansionActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.mTabLayout.getTabAt(2).select();
        PageTestAccess.idle();
        // Tab 2 is the transfer list, with its download list showing.
        NowTransFragment trans = fragment(page, NowTransFragment.class);
        assertEquals(View.VISIBLE, trans.getView().findViewById(R.id.download_list).getVisibility());
    }

    @Test
    public void meTab_aUserWithABuyLinkSeesItAndATapOpensTheLink() throws Exception {
        // The user info gains a buy link and is saved before the page is built, so the Me tab
        // reads it when it first shows.
        JSONObject info = PageSession.signIn((String[]) null).put("mobile_has_ysnote_buy_inter", "https://buy.example/ysnote");
        PageTestAccess.saveUser(info);
        controller = Robolectric.buildActivity(PageActivity.class).setup();
        PageTestAccess.idle();
        controller.get().mTabLayout.getTabAt(4).select();
        PageTestAccess.idle();
        View row = fragment(controller.get(), MeFragment.class).getView().findViewById(R.id.ll_buy_link);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        // The tap opens the link with a generic view intent, not a web screen of the app.
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://buy.example/ysnote", opened.getDataString());
    }

    @Test
    public void homeEvents_shareAsksForTheAppAndAPreviewOpensItsScreen() throws Exception {
        PageActivity page = open((String[]) null);
        // Sharing to QQ without the QQ app only shows a prompt to install it.
        fromPage(yunPan(), "ThirdPartyShare", json("type", "qq", "title", "t", "url", "http://x/s", "content", "c", "image", ""));
        acceptPrompt();
        assertEquals("请先下载QQ应用", PageTestAccess.toast());
        // A preview request starts the online preview screen.
        fromPage(yunPan(), "showPreviewPage", json("uuid", "u1", "pageName", "home"));
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertEquals(com.ys100.ysonlinepreview.view.YsOnlineNewPreActivity.class.getName(), preview.getComponent().getClassName());
    }

    @Test
    public void navConfig_tabsFollowTheirSortOrderNotTheListsOrder() throws Exception {
        JSONObject info = PageSession.signIn((String[]) null);
        // The same nav entries saved in reverse order.
        JSONArray navs = info.getJSONArray("appBottomNavConfig"), reversed = new JSONArray();
        for (int i = navs.length() - 1; i >= 0; i--) reversed.put(navs.get(i));
        DataManager.getInstance().saveUserJson(info.put("appBottomNavConfig", reversed).toString());
        controller = Robolectric.buildActivity(PageActivity.class).setup();
        PageTestAccess.idle();
        // The tabs still come out in the same order, so they are sorted by each entry's sort
        // value, not by list position.
        assertEquals(List.of("云盘", "群组", "传输", "笔记", "我的"), tabTitles(controller.get()));
        // PageConfig maps "my" to the position of its tab, the last of five.
        assertEquals(4, com.ys100.modulepage.PageConfig.getINSTACE().getPosition("my"));
    }

    @Test
    public void tabHome_pageReadyHandsThePageTheCountOfUnfinishedTransfers() throws Exception {
        PageActivity page = open((String[]) null);
        List<com.ys100.modulepage.adapter.bean.DownloadInfo> downloads = new ArrayList<>();
        for (int state : new int[]{2, 0, 1}) {      // waiting, downloading, finished
            com.ys100.modulepage.adapter.bean.DownloadInfo d = new com.ys100.modulepage.adapter.bean.DownloadInfo();
            d.setFilePath("/sdcard/f" + state);
            d.setState(state);
            downloads.add(d);
        }
        // The download records are stored as Gson JSON in the user's MMKV store under the key the
        // transfer list reads.
        DataManager.getInstance().getUserDownloadMMKV(page).encode("__download_info", new com.google.gson.Gson().toJson(downloads));
        // page_ready from the page is answered with the count of unfinished transfers as the last
        // event sent.
        fromPage(yunPan(), "page_ready", json());
        List<SuperWebview.SentEvent> events = yunPan().getSuperWebView().getSentEvents();
        SuperWebview.SentEvent last = events.get(events.size() - 1);
        assertEquals("changeUploadAndDownloadNumm", last.name);
        // States 2 and 0 are unfinished and 1 is finished, so the count is 2.
        assertEquals(2, last.extra.getInt("numm"));
    }

    @Test
    public void noteTab_withoutItsPermissionsAsksFirstAndStaysUnselected() throws Exception {
        PageActivity page = open((String[]) null);
        // CAMERA is denied so the note tab's permission check fails.
        shadowOf(page.getApplication()).denyPermissions(android.Manifest.permission.CAMERA);
        View note = page.mTabLayout.getTabAt(3).getCustomView();
        long now = android.os.SystemClock.uptimeMillis();
        // The tab is touched with a down and an up event, not select(), so the tab's touch
        // handling runs and can block the switch.
        note.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        note.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        PageTestAccess.idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.ys100.modulelib.dialog.PermissionDialog);
        // A permission dialog is shown and the selection stays on tab 0.
        assertEquals(0, page.mTabLayout.getSelectedTabPosition());
    }
}
