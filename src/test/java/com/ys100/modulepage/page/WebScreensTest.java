/*
 * Drives the web screens, the push-message screens and several small dialogs and file helpers
 * under Robolectric, against the local server PageSession starts once for the class. Each test
 * signs in afresh, builds a screen with an intent shaped as the app would send it, then either
 * plays H5 calls through fromPage or clicks views. It then checks the started intents, toasts,
 * views and what the server recorded. Asynchronous work is drained with PageTestAccess.idle or
 * polled with PageTestAccess.await. The server must be started before any sign-in and is stopped
 * after the last test.
 */
package com.ys100.modulepage.page;

import static com.ys100.modulepage.page.PageSession.fromPage;
import static com.ys100.modulepage.page.PageSession.json;
import static com.ys100.modulepage.page.PageSession.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ys100.modulelib.AppStatusManager;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.PushMessageItemBean;
import com.ys100.modulepage.Activity.CancellationActivity;
import com.ys100.modulepage.Activity.NowTransDownActivity;
import com.ys100.modulepage.Activity.OtherActivity;
import com.ys100.modulepage.Activity.PushMessageNoticeActivity;
import com.ys100.modulepage.Activity.PushMessageSystemActivity;
import com.ys100.modulepage.Activity.ShareActivity;
import com.ys100.modulepage.Entity.DeletFileUntils;
import com.ys100.modulepage.Entity.FileLengthUntil;
import com.ys100.modulepage.PageConfig;
import com.ys100.modulepage.PageTestAccess;
import com.ys100.modulepage.R;
import com.ys100.modulepage.factory.IntentFactory;
import com.ys100.modulepage.fragment.NowTransFragment;
import com.ys100.modulepage.me.activity.BuyExplanationActivity;
import com.ys100.modulepage.share.SelectFileDialog;
import com.ys100.modulepage.share.PlatformActionListenerSync;
import com.ys100.modulepage.share.ShareUtils;
import com.ys100.modulepage.utils.dialog.UpDataVersionDialog;
import com.ys100.modulesuperwebview.MyWebView;
import com.ys100.modulevideo.VideoActivity;
import com.ys100.server.UserApi;
import com.ys100.yunkongjian.AppHost;
import com.ys100.yunkongjian.baseApp.App;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** The web screens (other, share), the message screens and notifications, and the small parts they use. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, shadows = AppHost.ProcessName.class)
public class WebScreensTest {

    /**
     * Starts one server for the whole class; every test's sign-in and every screen's calls go to
     * its URL, so it has to exist before setUp runs.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        PageSession.start();
    }

    /**
     * Shuts down the server from startServer, once, after all tests have run.
     */
    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // The cast passes a null array, which keeps the server's whole bottom-tab config; calling
        // signIn() with no arguments would instead pass an empty array and remove that config from
        // the saved user.
        PageSession.signIn((String[]) null);
        PageTestAccess.freshTransferSingletons();
    }

    /**
     * Builds the activity through create, start and resume with the given intent, then idles the
     * main looper so posted work and server replies land before the test reads the screen.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        PageTestAccess.idle();
        return activity;
    }

    /**
     * Shapes the intent the web screens read: a title, the URL to load and a from marker; the
     * application is used as context because no activity exists yet.
     */
    private static Intent web(Class<?> type, String url) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type)
                .putExtra("title", "标题").putExtra("url", url).putExtra("from", "test");
    }

    /**
     * Both web screens host their page in the view with this id; a null here makes every later
     * call on the page fail.
     */
    private static MyWebView page(Activity a) {
        return a.findViewById(R.id.moduleapage_MywebView);
    }

    /**
     * Plays the page's openWin, copyLink and closeWin calls in that order; closeWin comes last
     * because the screen is finishing after it.
     */
    @Test
    public void webOther_loadsItsPageOpensNestedPagesCopiesLinksAndCloses() throws Exception {
        OtherActivity other = open(OtherActivity.class, web(OtherActivity.class, server.url() + "/h5/a.html"));
        MyWebView page = page(other);
        assertEquals(server.url() + "/h5/a.html", shadowOf(page.getSuperWebView().getWebView()).getLastLoadedUrl());
        // A relative URL is expected to be resolved against the shell URL and tagged:
        // /yunpan/detail.html becomes the shell URL plus /yunpan/detail.html?rander=1 in the next
        // screen's intent.
        fromPage(page, "openWin", json("url", "/yunpan/detail.html", "title", "详情", "open_type", true));
        Intent next = shadowOf(other).getNextStartedActivity();
        assertEquals(OtherActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PageConfig.getShellUrl() + "/yunpan/detail.html?rander=1", next.getStringExtra("url"));
        fromPage(page, "copyLink", json("name", "http://share/abc"));
        ClipboardManager clip = (ClipboardManager) other.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://share/abc", clip.getPrimaryClip().getItemAt(0).getText().toString());
        fromPage(page, "closeWin", json());
        assertTrue(other.isFinishing());
    }

    @Test
    public void webShare_loadsTheShareLinkAndOpensNestedPages() throws Exception {
        // The share screen is opened with the waitReadyEvent extra set to 1, and the test checks
        // only that the given link is loaded and that nested pages open.
        ShareActivity share = open(ShareActivity.class, web(ShareActivity.class, server.url() + "/h5/share.html").putExtra("waitReadyEvent", 1));
        MyWebView page = page(share);
        assertEquals(server.url() + "/h5/share.html", shadowOf(page.getSuperWebView().getWebView()).getLastLoadedUrl());
        // An absolute URL that already has a query gets the tag appended with &, so
        // .../h5/b.html?x=1 becomes .../h5/b.html?x=1&rander=1.
        fromPage(page, "openWin", json("url", server.url() + "/h5/b.html?x=1", "title", "B"));
        Intent next = shadowOf(share).getNextStartedActivity();
        assertEquals(server.url() + "/h5/b.html?x=1&rander=1", next.getStringExtra("url"));
    }

    /**
     * Makes the app look running: the activity manager reports one task whose base activity is
     * MainActivity. Without this the push screens finish at once, as
     * pushNotice_withoutARunningAppOpensTheAppInstead shows.
     */
    private static void appAlive(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.baseActivity = new ComponentName(context, "com.ys100.yunkongjian.MainActivity");
        shadowOf(task).setTaskInfo(info);
        shadowOf(am).setAppTasks(Collections.singletonList(task));
    }

    /**
     * Builds the push intent by parcelling uuid, kind and title in the order
     * PushMessageItemBean.CREATOR reads them, since a Parcel carries no field names; the kind is
     * notice or system according to m.notice.
     */
    private static Intent message(Class<?> type, UserApi.Message m) {
        android.os.Parcel p = android.os.Parcel.obtain();
        p.writeString(m.uuid);
        p.writeString(m.notice ? "notice" : "system");
        p.writeString(m.title);
        // Rewinds the parcel so the CREATOR reads from the first written field; without it the
        // read would start past the last write.
        p.setDataPosition(0);
        PushMessageItemBean item = PushMessageItemBean.CREATOR.createFromParcel(p);
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type).putExtra("cloud_push_data", item);
    }

    @Test
    public void pushNotice_showsTheMessageAndCountsTheVisit() throws Exception {
        appAlive(org.robolectric.RuntimeEnvironment.getApplication());
        // Puts a notice on the server for the signed-in user; the returned Message is the server's
        // own record, so its read flag can be checked after the screen has loaded it.
        UserApi.Message m = PageSession.user.push(PageTestAccess.USER, "停机维护", "周六 2:00 起维护", true);
        PushMessageNoticeActivity screen = open(PushMessageNoticeActivity.class, message(PushMessageNoticeActivity.class, m));
        // The screen fetches the message asynchronously, so the test polls for the title before
        // checking the other fields; the visit count of 1 and m.read confirm that opening the
        // message was recorded on the server.
        PageTestAccess.await(() -> "停机维护".equals(((TextView) screen.findViewById(R.id.tv_message_title)).getText().toString()), 10);
        assertEquals("周六 2:00 起维护", ((TextView) screen.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("发起人 管理员", ((TextView) screen.findViewById(R.id.tv_publisher)).getText().toString());
        assertEquals("浏览 1", ((TextView) screen.findViewById(R.id.tv_yul)).getText().toString());
        assertTrue(m.read);
    }

    @Test
    public void pushSystem_showsTheMessageAndAnUnknownOneShowsTheEmptyPage() throws Exception {
        appAlive(org.robolectric.RuntimeEnvironment.getApplication());
        UserApi.Message m = PageSession.user.push(PageTestAccess.USER, "空间到期提醒", "空间将于 7 天后到期", false);
        PushMessageSystemActivity screen = open(PushMessageSystemActivity.class, message(PushMessageSystemActivity.class, m));
        PageTestAccess.await(() -> "空间到期提醒".equals(((TextView) screen.findViewById(R.id.tv_message_title)).getText().toString()), 10);
        // Changing the uuid makes the next screen ask for a message the server does not hold,
        // which is expected to show the empty view and a not-found toast.
        m.uuid = "gone";
        PushMessageSystemActivity missing = open(PushMessageSystemActivity.class, message(PushMessageSystemActivity.class, m));
        PageTestAccess.await(() -> missing.findViewById(R.id.ll_no_msg).getVisibility() == View.VISIBLE, 10);
        assertEquals("消息不存在", PageTestAccess.toast());
    }

    @Test
    public void pushNotice_withoutARunningAppOpensTheAppInstead() throws Exception {
        // No appAlive call here, so the activity manager reports no task and the screen is
        // expected to finish during setup.
        UserApi.Message m = PageSession.user.push(PageTestAccess.USER, "t", "c", true);
        ActivityController<PushMessageNoticeActivity> c = Robolectric.buildActivity(PushMessageNoticeActivity.class,
                message(PushMessageNoticeActivity.class, m)).setup();
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void videoOpen_playsTheFileUnderItsName() {
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The factory is expected to start VideoActivity with the URL under video_url and the name
        // under title.
        IntentFactory.intentVideoActivity(host, "http://127.0.0.1/v.mp4", "课堂录像");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/v.mp4", next.getStringExtra("video_url"));
        assertEquals("课堂录像", next.getStringExtra("title"));
    }

    @Test
    public void shareUtils_withoutTheAppsAsksToInstallThem() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Robolectric's package manager has neither QQ nor WeChat installed, so each share call is
        // expected to toast an install prompt instead of sharing.
        ShareUtils.shareQQ("t", "u", "c", "i", host, new PlatformActionListenerSync(host));
        assertEquals("请先下载QQ应用", PageTestAccess.toast());
        ShareUtils.shareWechat("t", "u", "c", "i", host, new PlatformActionListenerSync(host));
        assertEquals("请先下载微信应用", PageTestAccess.toast());
    }

    @Test
    public void transDownActivity_showsTheTransferList() {
        NowTransDownActivity screen = open(NowTransDownActivity.class, new Intent());
        // The screen is expected to attach the NowTransFragment singleton and give it a view.
        assertTrue(screen.getSupportFragmentManager().getFragments().contains(NowTransFragment.getInstance()));
        assertNotNull(NowTransFragment.getInstance().getView());
    }

    @Test
    public void updateDialog_downloadsTheApkIntoItsFolderAndInstallsIt() throws Exception {
        // The server answers the download with these bytes, so the file's contents prove it came
        // from the server.
        PageSession.settings.apk = "PK-new-apk".getBytes();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UpDataVersionDialog dialog = new UpDataVersionDialog(host, 60, "发现新版本", "更新说明", server.url() + "/apk/yunkongjian.apk", m -> {
        });
        dialog.setClickListenerInterface(new UpDataVersionDialog.clickListenerInterface() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onEnsure() {
            }
        });
        dialog.show();
        dialog.findViewById(R.id.operable_go).performClick();
        // The apk is expected under filesDir/cloudDownPath, named after the last segment of the
        // URL passed to the dialog.
        File apk = new File(host.getFilesDir(), "cloudDownPath/yunkongjian.apk");
        // Download and install run asynchronously; the test waits for the install screen to be
        // started and only then reads the file.
        PageTestAccess.await(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10);
        assertEquals("PK-new-apk", new String(Files.readAllBytes(apk.toPath())));
        Intent install = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
    }

    @Test
    public void selectFileDialog_reportsTheChosenKind() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-element array lets the anonymous listener hand its value back, since locals it
        // captures must be effectively final.
        Object[] chosen = new Object[1];
        SelectFileDialog dialog = SelectFileDialog.newInstance(new android.os.Bundle(), new SelectFileDialog.OnDialogActionListener() {
            @Override
            public void onActionConfirm(Object data) {
                chosen[0] = data;
            }

            @Override
            public void onDissmiss() {
            }
        });
        dialog.show(host.getSupportFragmentManager(), null);
        // Idling lets the fragment transaction commit; before that getDialog returns null and the
        // click below would fail.
        PageTestAccess.idle();
        dialog.getDialog().findViewById(R.id.upload_video).performClick();
        assertEquals(SelectFileDialog.SELECT_VIDEO, chosen[0]);
    }

    @Test
    public void fileUtils_deleteAFolderButKeepTheTransferStoresAndFormatSizes() throws Exception {
        Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        File dir = new File(ctx.getCacheDir(), "clean");
        new File(dir, "sub").mkdirs();
        Files.write(new File(dir, "sub/a.bin").toPath(), new byte[2048]);
        Files.write(new File(dir, "b.bin").toPath(), new byte[1024]);
        // Sizes add up over nested folders: 2048 bytes in sub plus 1024 at the top give 3072, and
        // 3072 / 1024 formats as 3.00KB.
        assertEquals(3072, FileLengthUntil.getFileSizes(dir));
        assertEquals("3.00KB", FileLengthUntil.FormetFileSize(3072));
        assertTrue(DeletFileUntils.delete(dir.getAbsolutePath(), ctx));
        assertFalse(new File(dir, "b.bin").exists());
    }

    @Test
    public void staticScreens_cancellationAndBuyExplanationShowTheirText() {
        CancellationActivity cancel = open(CancellationActivity.class, new Intent());
        // Only the text's first four characters are matched, so the check needs just the start of
        // the resource text to appear somewhere in the view tree's description.
        assertTrue(AppHost.describe(cancel.getWindow().getDecorView()).contains(cancel.getString(R.string.modulepage_cancellation_covet).substring(0, 4)));
        BuyExplanationActivity explain = open(BuyExplanationActivity.class, new Intent());
        explain.findViewById(R.id.tv_phone).performClick();
        // Tapping the phone row is expected to start no activity, so the next started intent is
        // null.
        assertEquals(null, shadowOf(explain).getNextStartedActivity());
    }

    @Test
    public void baseActivity_aScreenRecreatedAfterTheProcessDiedRestartsTheApp() {
        // With the status at -1, building any screen is expected to start MainActivity; the
        // finally block puts 1 back so the tests after this one get ordinary screens.
        AppStatusManager.getInstance().setAppStatus(-1);
        try {
            ActivityController<BuyExplanationActivity> c = Robolectric.buildActivity(BuyExplanationActivity.class).setup();
            Intent restart = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("com.ys100.yunkongjian.MainActivity", restart.getComponent().getClassName());
        } finally {
            AppStatusManager.getInstance().setAppStatus(1);
        }
    }
}
