/*
 * Drives the app under Robolectric against one local ReplacementServer for the whole class,
 * started once with the common, login and notes APIs. Each test gets a fresh AppHost built on that
 * server, and its activities are finished afterwards. Before launching, signIn writes stored
 * state: the agreement version, the first-run flag and, given a username, a session taken from the
 * server's login API, so the splash takes the returning-user path. Tests then launch, wait for the
 * next started activity with host.follow or host.waitForStart and a time budget, and check the
 * intent's class, dialogs, toasts, stored files and the server's records.
 */
package com.ys100.yunkongjian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.stx.xhb.androidx.XBanner;
import com.tencent.mmkv.MMKV;
import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.net.HttpProxy;
import com.ys100.modulelib.utils.ClsUtil;
import com.ys100.modulelock.LockActivity;
import com.ys100.modulelogintt.LoginActivity;
import com.ys100.modulepage.PageActivity;
import com.ys100.server.Accounts;
import com.ys100.server.CommonApi;
import com.ys100.server.LoginApi;
import com.ys100.server.NoteApi;
import com.ys100.server.ReplacementServer;
import com.ys100.yunkongjian.baseApp.App;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/** The app's start: App, the splash and its gates, auto-login, the guide, the scheme entry, and what App does on resume. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ProcessName.class, instrumentedPackages = "com.ys100.yunkongjian.baseApp")
public class StartTest {

    /**
     * Started once in startServer and stopped in stopServer; every AppHost in this class talks to
     * this one server.
     */
    private static ReplacementServer server;
    /**
     * Kept as fields because tests seed accounts through the same LoginApi and CommonApi instances
     * the server answers from.
     */
    private static LoginApi login;
    private static CommonApi common;
    /**
     * Built when the class loads rather than in startServer; the notes test reads its cloud map
     * after an upload.
     */
    private static final NoteApi notes = new NoteApi();
    private AppHost host;

    @BeforeClass
    public static void startServer() throws IOException {
        login = new LoginApi();
        common = new CommonApi();
        // Only these three APIs are registered, so a request to any other API gets no matching
        // handler in these tests.
        server = new ReplacementServer().register(common, login, notes).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Needs the server, so it relies on startServer having already run.
        host = new AppHost(server);
    }

    @After
    public void tearDown() {
        // Finishes what this test's host started.
        host.finishAll();
    }

    /** A returning user: the agreement accepted, the guide seen, and (with a token) a stored session. */
    static String signIn(LoginApi login, String username) throws Exception {
        // Writes 2220, the same value the guide test expects after agreeing, so the splash's
        // agreement check passes.
        MMKV.defaultMMKV().putLong(GuideActivity.KEY_LAST_VERSION_CODE, 2220);
        DataManager.getInstance().saveFirst();
        // With a null username only the version and the first-run flag are written, no session is
        // stored, and null is returned.
        if (username == null) return null;
        // The token comes from the server's LoginApi, so it is one the server will accept on
        // auto-login.
        String token = login.signIn(username);
        // The user info JSON is written with saveUserJson and also set with setUserJson before the
        // bean is built and auto-login is turned on.
        String json = login.userInfo(token).toString();
        DataManager.getInstance().saveUserJson(json);
        DataManager.getInstance().setUserJson(json);
        DataManager.getInstance().initUserInfoBean(null);
        DataManager.getInstance().setAutoLogin(true);
        // Returned so a test can expire it on the server afterwards.
        return token;
    }

    @Test
    public void appInitSetsUpTheProcess() {
        // The Application the host runs under is the instance App hands out.
        assertSame(host.app, App.getInstance());
        assertNotNull(HttpProxy.instance());
        // The class map is keyed by simple class name.
        assertEquals(LockActivity.class, ClsUtil.getInstance().getClsMap().get("LockActivity"));
        // undeliverable RxJava errors are swallowed rather than crashing the process
        assertNotNull(io.reactivex.plugins.RxJavaPlugins.getErrorHandler());
    }

    @Test
    public void splashOnARootedDeviceShowsOnlyTheBlockingDialog() {
        // Build.TAGS reads "test-keys", which trips the splash's root check.
        ShadowBuild.setTags("test-keys");
        Activity main = host.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的设备已经root，无法使用该App", shadowOf(dialog).getMessage().toString());
        // The expected null means nothing starts within two seconds: the blocking dialog is the
        // only thing shown.
        assertNull(host.waitForStart(2000));
        // The negative button finishes the splash once the main looper runs.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void splashProtocolGateLogsOutAndShowsTheGuide() throws Exception {
        signIn(login, "demo");
        // Overwrites the 2220 that signIn stored with a lower value, so the stored agreement
        // counts as outdated: auto-login is turned off and the guide opens instead of the page.
        MMKV.defaultMMKV().putLong(GuideActivity.KEY_LAST_VERSION_CODE, 2210);
        host.launch();
        Activity guide = host.follow(500);
        assertEquals(GuideActivity.class, guide.getClass());
        assertFalse(DataManager.getInstance().autoLogin());
    }

    @Test
    public void splashWithoutSessionOpensLoginAfterTheDelay() throws Exception {
        signIn(login, null);
        host.launch();
        // The first second passes with no start, and the second wait then gets LoginActivity, so
        // login opens after a delay of one to two seconds.
        assertNull(host.waitForStart(1000));
        assertEquals(LoginActivity.class.getName(), host.waitForStart(1000).getComponent().getClassName());
    }

    @Test
    public void autoLoginFetchesTheShellZipsAndOpensThePage() throws Exception {
        signIn(login, "demo");
        // Hashes saved under a different server key; the last assertion checks they survive the
        // download.
        DataManager.getInstance().saveUUid("shell_web", "{\"other-server\":{\"yunpan\":\"h1\"}}");
        host.launch();
        Intent next = host.waitForStart(10000);
        assertEquals(PageActivity.class.getName(), next.getComponent().getClassName());
        // Modules unpack under filesDir, then the current environment's name, then shell_web.
        File shell = new File(host.app.getFilesDir(), HttpConfig.getSurroundings() + "/shell_web");
        assertTrue(new File(shell, "yunpan/index.html").exists());
        // the Me tab's recycle bin opens a shell module too
        assertTrue(new File(shell, "ysrecycle/index.html").exists());
        // The zip is gone once it has been unpacked.
        assertFalse(new File(shell, "yunpan.zip").exists());
        JSONObject stored = new JSONObject(DataManager.getInstance().getUUid("shell_web"));
        // Six module hashes are stored for the current environment.
        assertEquals(6, stored.getJSONObject(HttpConfig.getSurroundings()).length());
        assertEquals("h1", stored.getJSONObject("other-server").getString("yunpan"));   // another server's hashes stay
    }

    @Test
    public void notesTabSyncsANoteUpThroughTheUploadHostOfTheUserInfo() throws Exception {
        signIn(login, "demo");
        host.launch();
        PageActivity page = (PageActivity) host.follow(10000);
        // Tab index 3 is the notes tab.
        page.mTabLayout.getTabAt(3).select();
        host.settle(1000);
        File note = new File(host.app.getCacheDir(), "周报.ysnote");
        java.nio.file.Files.write(note.toPath(), new byte[]{1, 2, 3});
        // 同步到云空间: the note's file goes to the upload host, then into the user's cloud space
        String[] saved = com.lorvavo.ysnotesdk.oss.engine.YsOSSEngine.getInstance().uploadAndPushCloudSync("周报",
                note.getPath(), "0", "ysnote", "", "ysnote", "application/zip").split(",");
        assertEquals("周报", notes.cloud.get(saved[1]).name);
        assertEquals(saved[0], notes.cloud.get(saved[1]).fileinfoId);
        host.settle(1000);
    }

    @Test
    public void firstMainPageAfterAutoLoginShowsTheLock() throws Exception {
        signIn(login, "demo");
        // A lock password is set, so the first main page after auto-login must be followed by the
        // lock.
        DataManager.getInstance().setHavePasswordLock(true);
        DataManager.getInstance().setLockPassword("1234");
        host.launch();
        Activity page = host.follow(10000);
        assertEquals(PageActivity.class, page.getClass());
        // Only 100 ms after the page, so the lock has to come right after it; the default of -1
        // makes a missing mode extra fail.
        Intent lock = host.waitForStart(100);
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(1, lock.getIntExtra("mode", -1));
    }

    @Test
    public void autoLoginWithAnExpiredTokenOpensLogin() throws Exception {
        // The token is expired on the server before launch, so auto-login is refused and the
        // splash falls back to login.
        Accounts.of(server).expire(signIn(login, "demo"));
        host.launch();
        assertEquals(LoginActivity.class.getName(), host.waitForStart(10000).getComponent().getClassName());
    }

    @Test
    public void guideAgreementBannerAndNextLeadToLogin() {
        // Started directly, without the splash; the agreement dialog is already showing once start
        // returns.
        Activity guide = host.start(new Intent(host.app, GuideActivity.class));
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.right).performClick();
        assertFalse(agreement.isShowing());
        assertEquals(2220, MMKV.defaultMMKV().getLong(GuideActivity.KEY_LAST_VERSION_CODE, 0));
        // Next stays hidden until the banner reaches its last page.
        assertFalse(guide.findViewById(R.id.btn_next).isShown());
        ((androidx.viewpager.widget.ViewPager) ((XBanner) guide.findViewById(R.id.banner)).getChildAt(0)).setCurrentItem(2, false);
        AppHost.idle();
        assertTrue(guide.findViewById(R.id.btn_next).isShown());
        AppHost.click(guide, R.id.btn_next);
        assertFalse(DataManager.getInstance().isFirst());
        // Login must start within 100 ms of the click, and the guide finishes itself.
        assertEquals(LoginActivity.class.getName(), host.waitForStart(100).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void guideDisagreeAsksAgainThenNotNowClosesTheApp() {
        Activity guide = host.start(new Intent(host.app, GuideActivity.class));
        // The left button declines, and a second dialog asks again.
        ShadowDialog.getLatestDialog().findViewById(R.id.left).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.describe(ask.getWindow().getDecorView()).contains("您需要同意"));
        AppHost.clickText(ask, "暂不");
        assertTrue(guide.isFinishing());
        // Declining writes nothing above the default 0.
        assertEquals(0, MMKV.defaultMMKV().getLong(GuideActivity.KEY_LAST_VERSION_CODE, 0));
    }

    @Test
    public void schemeLinkOpensTheLauncher() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("yunkongjian://open"));
        // The manifest's scheme filter must resolve to SchemeActivity.
        assertEquals(SchemeActivity.class.getName(),
                host.app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // Made explicit so the host starts SchemeActivity itself rather than going through
        // resolution.
        view.setClassName(host.app, SchemeActivity.class.getName());
        Activity scheme = host.start(view);
        // The scheme activity only forwards: it finishes and starts MainActivity.
        assertTrue(scheme.isFinishing());
        assertEquals(MainActivity.class.getName(), host.waitForStart(100).getComponent().getClassName());
    }

    @Test
    public void backgroundShowsTheToastAndTheLockOnReturn() throws Exception {
        signIn(login, "demo");
        // The user bean is rebuilt from the stored one, as in the clipboard test, before going to
        // the background.
        DataManager.getInstance().initUserInfoBean(DataManager.getInstance().getUserInfoBean());
        DataManager.getInstance().setHavePasswordLock(true);
        DataManager.getInstance().setLockPassword("1234");
        host.start(new Intent(host.app, LoginActivity.class));
        host.background();
        // One second of settling lets the background toast appear.
        host.settle(1000);
        assertEquals(host.app.getString(R.string.app_name) + " 已在后台运行", ShadowToast.getTextOfLatestToast());
        host.foreground();
        Intent lock = host.waitForStart(100);
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        // Mode 1, the same lock mode used after auto-login.
        assertEquals(1, lock.getIntExtra("mode", -1));
    }

    @Test
    public void clipboardShareLinkOffersTheShareOnReturn() throws Exception {
        signIn(login, "demo");
        DataManager.getInstance().initUserInfoBean(DataManager.getInstance().getUserInfoBean());
        CommonApi.Share share = new CommonApi.Share();
        share.title = "王老师的分享";
        share.name = "教案.docx";
        share.url = "/Ysothershare/index";
        share.taskId = "t1";
        share.fileSize = 2048;
        share.createTime = "2026-12-17 10:00";
        share.owner = "王老师";
        String link = server.url() + "/s/q7x2m9";
        // The share is keyed by the full link, exactly as it appears inside the clipboard text.
        common.shares.put(link, share);
        host.start(new Intent(host.app, LoginActivity.class));
        host.background();
        ((ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", "看看这个 " + link));
        host.foreground();
        Dialog dialog = null;
        // Polls up to 100 times with 50 ms of settling each, about five seconds, until a dialog
        // appears.
        for (int i = 0; i < 100 && (dialog = ShadowDialog.getLatestDialog()) == null; i++) host.settle(50);
        assertNotNull(dialog);
        assertTrue(AppHost.describe(dialog.getWindow().getDecorView()).contains("教案.docx"));
        // Once the share is offered, the clipboard must no longer hold a clip containing the link,
        // whether it was cleared or replaced.
        assertFalse(((ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip()
                && ((ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString().contains(link));
    }
}
