/*
 * Tests the online preview module through its event contract. Each test feeds H5 events to
 * YsPreHelper through h5, lets the main looper run, then checks which activity was started, what
 * its screen shows and what the bound sender recorded. Setup binds a sender and a video listener
 * into the YsPreEngine singleton and routes RxJava's computation scheduler to a TestScheduler, so
 * load timeouts fire only when a test advances it. Teardown destroys every preview still alive,
 * unbinds both listeners and resets RxJava. Two screens are covered: YsOnlinePreActivity, which
 * pages by index, and YsOnlineNewPreActivity, which pages by uuid.
 */
package com.ys100.ysonlinepreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.ys100.ysonlinepreview.bean.YsEventData;
import com.ys100.ysonlinepreview.engine.YsEventDataObserver;
import com.ys100.ysonlinepreview.engine.YsPreEngine;
import com.ys100.ysonlinepreview.helper.YsPreHelper;
import com.ys100.ysonlinepreview.view.X5YsPerWebView;
import com.ys100.ysonlinepreview.view.YsOnlineNewPreActivity;
import com.ys100.ysonlinepreview.view.YsOnlinePreActivity;
import com.ys100.yscloudpreview.bean.EventData;
import com.ys100.yscloudpreview.manager.PreViewHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.ys100.ysonlinepreview.utils.YsPreButtonUtils;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The online preview and its H5 event contract: events come in through YsPreHelper (as the hosts hand them on from
 * the web bridge) and go out through the sender the host binds to YsPreEngine.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlinePreviewTest {
    /**
     * Passed as the server address with every event and used as the prefix of every URL the tests
     * expect to see loaded.
     */
    private static final String BASE = "http://127.0.0.1:9";
    private final Application app = ApplicationProvider.getApplicationContext();
    /** the host screen whose web page sends the preview events */
    private Activity host;
    /** events sent to H5, "name {json}" */
    private final List<String> sent = new ArrayList<>();
    /**
     * One "url|name" entry per play request from a video preview, in call order.
     */
    private final List<String> played = new ArrayList<>();

    /**
     * Destroying a preview is what removes its event observer (checked at the end of the delete
     * test), so controllers are kept for teardown.
     */
    private final List<ActivityController<?>> launched = new ArrayList<>();
    /** the clock of the previews' 30-s load timeout */
    private final TestScheduler timeouts = new TestScheduler();

    @Before
    public void bindHost() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Must be in place before a preview is created: any timer it starts on the computation
        // scheduler runs on this clock, which moves only with advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(s -> timeouts);
        YsPreEngine.getInstance().bindSendEventToHtml5((name, json) -> sent.add(name + " " + json));
        YsPreEngine.getInstance().playVideoListener((context, path, name) -> played.add(path + "|" + name));
        // the click debounce remembers the last click of an earlier test on its own clock
        Field last = YsPreButtonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The field is static, so the target is null; -1 makes the first click of this test count
        // regardless of earlier tests.
        last.setLong(null, -1);
    }

    @After
    public void unbind() {
        for (ActivityController<?> c : launched) {
            // Skips previews a test already destroyed itself, as the delete test does.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        YsPreEngine.getInstance().bindSendEventToHtml5(null);
        YsPreEngine.getInstance().playVideoListener(null);
        // Drops the scheduler handler so later tests get RxJava's real schedulers.
        RxJavaPlugins.reset();
    }

    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    private void idle() {
        // Unlike idle(), this advances the looper clock by 150 ms, so tasks posted with a short
        // delay run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    private void h5(String name, String payload) throws Exception {
        // The host activity is the context the helper starts previews from; the started intents
        // land on the application's shadow.
        YsPreHelper.handleEventData(host, BASE, new YsEventData(name, json(payload)));
        idle();
    }

    private String lastSent() {
        // Null when nothing was sent, so an equality assertion fails instead of throwing an index
        // error.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    private <T extends Activity> ActivityController<T> launchStarted(Class<T> cls) {
        // Consumes the intent, so a later call sees only activities started after this one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        launched.add(controller);
        idle();
        return controller;
    }

    private static String loaded(Activity a) {
        X5YsPerWebView web = a.findViewById(R.id.x5_web);
        // The X5 wrapper hands out a platform WebView here, whose shadow remembers the last URL
        // passed to loadUrl.
        return shadowOf((WebView) web.getView()).getLastLoadedUrl();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Dispatch rules: an init without pageName starts nothing, and a coordination init starts the
     * index preview with edit_doc on. showPreviewPage starts the uuid preview with edit_doc off.
     * newCoordinationPrev starts the uuid preview with edit_doc on, which loads the url given
     * directly. While any observer is registered, the helper starts nothing and passes the event
     * on.
     */
    @Test
    public void dispatchStartsThePreviewThatFitsOrHandsToTheOpenOne() throws Exception {
        h5("CallNativePreview2Init", "{\"total\":1,\"currIndex\":1}");
        assertNull("no pageName: nothing starts", shadowOf(app).getNextStartedActivity());

        h5("CallNativePreview2InitForCoordination", "{\"pageName\":\"p\",\"total\":1,\"currIndex\":1}");
        Intent old = shadowOf(app).getNextStartedActivity();
        assertEquals(YsOnlinePreActivity.class.getName(), old.getComponent().getClassName());
        assertEquals("p", old.getStringExtra("pageName"));
        assertEquals(BASE, old.getStringExtra("baseIp"));
        assertTrue(old.getBooleanExtra("edit_doc", false));

        h5("showPreviewPage", "{\"uuid\":\"u1\",\"pageName\":\"p\"}");
        Intent neu = shadowOf(app).getNextStartedActivity();
        assertEquals(YsOnlineNewPreActivity.class.getName(), neu.getComponent().getClassName());
        assertFalse(neu.getBooleanExtra("edit_doc", true));
        h5("newCoordinationPrev", "{\"uuid\":\"u1\",\"pageName\":\"p\",\"url\":\"" + BASE + "/edit/9\"}");
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertTrue(edit.getBooleanExtra("edit_doc", false));
        ActivityController<YsOnlineNewPreActivity> c = Robolectric.buildActivity(YsOnlineNewPreActivity.class, edit).setup();
        launched.add(c);
        idle();
        assertEquals("a coordination preview opens the document to edit", BASE + "/edit/9", loaded(c.get()));

        List<Object> heard = new ArrayList<>();
        java.util.Observer observer = (o, event) -> heard.add(event);
        // With an observer present, the helper treats a preview as open, so the repeated
        // showPreviewPage must not start a second screen.
        YsEventDataObserver.getInstance().addObserver(observer);
        try {
            h5("showPreviewPage", "{\"uuid\":\"u1\",\"pageName\":\"p\"}");
            assertNull("an open preview takes the event", shadowOf(app).getNextStartedActivity());
            assertEquals("showPreviewPage", ((YsEventData) heard.get(0)).getEventName());
        } finally {
            // Removed even on failure, so later tests do not see an open preview.
            YsEventDataObserver.getInstance().removeObserver(observer);
        }
    }

    /**
     * The init carries an empty url, so the preview asks H5 for page 1 itself. The answer's url is
     * loaded and its btns decide which bottom buttons show. A next tap asks for page 2, an error
     * event replaces the page, and a delete tap sends its key and closes the screen.
     */
    @Test
    public void indexPreviewAsksForPagesShowsThemAndSendsItsButtons() throws Exception {
        h5("CallNativePreview2Init", "{\"pageName\":\"list\",\"total\":3,\"currIndex\":1,\"name\":\"a.docx\",\"type\":\"document\",\"url\":\"\"}");
        ActivityController<YsOnlinePreActivity> c = launchStarted(YsOnlinePreActivity.class);
        YsOnlinePreActivity a = c.get();
        assertEquals("a.docx", text(a, R.id.tv_title));
        assertEquals("changeNativePreview2Page {\"currIndex\":1,\"pageName\":\"list\",\"type\":\"file\"}", lastSent());
        assertFalse("first file", a.findViewById(R.id.iv_pre_up).isEnabled());

        h5("CallNativePreview2ChangePage", "{\"pageName\":\"list\",\"total\":3,\"currIndex\":1,\"name\":\"a.docx\",\"type\":\"document\",\"url\":\"" + BASE + "/doc/a\",\"btns\":[{\"key\":\"download\"},{\"key\":\"delete\"}]}");
        assertEquals(BASE + "/doc/a", loaded(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rb_pre_xz).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rb_pre_bj).getVisibility());

        // The index moves from 1 to 2 and is only sent; the screen changes when H5 answers.
        a.findViewById(R.id.iv_pre_next).performClick();
        assertEquals("changeNativePreview2Page {\"currIndex\":2,\"pageName\":\"list\",\"type\":\"file\"}", lastSent());

        h5("CallNativePreview2ShowError", "{\"pageName\":\"list\",\"total\":3,\"currIndex\":2,\"name\":\"b.docx\",\"error\":\"文件已删除\"}");
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_error).getVisibility());
        assertEquals("文件已删除", text(a, R.id.tv_msg));

        // the preview-cache calls reach the open preview through the first-generation helper, as the bridge sends them
        PreViewHelper.handleEventData(host, BASE, new EventData("writePreviewCacheUrl", json("{\"uuid\":\"u9\",\"url\":\"" + BASE + "/doc/cached\"}")));
        PreViewHelper.handleEventData(host, BASE, new EventData("readPreviewCacheUrl", json("{\"uuid\":\"u9\",\"pageName\":\"list\"}")));
        JSONObject complete = json(lastSent().substring("readPreviewCacheUrlComplete ".length()));
        assertEquals(BASE + "/doc/cached", complete.getString("url"));
        assertEquals("u9", complete.getString("uuid"));

        a.findViewById(R.id.rb_pre_sc).performClick();
        assertEquals("NativePreview2BtnClick {\"key\":\"delete\",\"pageName\":\"list\"}", lastSent());
        assertTrue(a.isFinishing());
        // Destroying the finished screen must leave no observer behind.
        c.pause().stop().destroy();
        assertFalse("observer removed", YsEventDataObserver.getInstance().isHasObserver());
    }

    /**
     * A video item shows the play overlay, and a tap hands the url, then the name, to the host's
     * listener. setCoordinationUrl loads the edit address in the same screen and hides the bottom
     * bar, and tapping close tells H5 with closeNativePreview2.
     */
    @Test
    public void indexPreviewEditsInPlaceAndTellsH5WhenClosed() throws Exception {
        h5("CallNativePreview2Init", "{\"pageName\":\"list\",\"total\":1,\"currIndex\":1,\"name\":\"v.mp4\",\"type\":\"video\",\"url\":\"" + BASE + "/v.mp4\"}");
        ActivityController<YsOnlinePreActivity> c = launchStarted(YsOnlinePreActivity.class);
        YsOnlinePreActivity a = c.get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_play).getVisibility());
        a.findViewById(R.id.iv_play).performClick();
        assertEquals("the host's player gets the url, then the name", BASE + "/v.mp4|v.mp4", played.get(0));

        h5("setCoordinationUrl", "{\"url\":\"" + BASE + "/edit/1\"}");
        assertEquals(BASE + "/edit/1", loaded(a));
        assertEquals(View.GONE, a.findViewById(R.id.ll_bottom).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(R.id.tv_close).performClick();
        assertEquals("closeNativePreview2 {\"pageName\":\"list\"}", lastSent());
    }

    /**
     * The screen is destroyed before its posted work runs; the idle afterwards must then run
     * without throwing.
     */
    @Test
    public void indexPreviewClosedBeforeItsPageLoadsEndsQuietly() throws Exception {
        h5("CallNativePreview2Init", "{\"pageName\":\"list\",\"total\":1,\"currIndex\":1,\"name\":\"a.pdf\",\"type\":\"document\",\"url\":\"" + BASE + "/a.pdf\"}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(YsOnlinePreActivity.class, intent).setup().pause().stop().destroy();
        idle();
    }

    /**
     * Each move sends nextPrev with the target uuid, taken from nextFile or prevFile. cacheUrl is
     * empty the first time and the URL loaded for that file before on a return. JSONObject escapes
     * "/" as "\/", hence the replace in the expected text. A deleteFile reply with code 0 only
     * toasts its msg; code 1 asks for the previous file.
     */
    @Test
    public void uuidPreviewPagesThroughH5AndCachesUrls() throws Exception {
        h5("showPreviewPage", "{\"uuid\":\"u1\",\"fileinfoId\":\"f1\",\"type\":\"document\",\"name\":\"one.pdf\",\"pageName\":\"yun\",\"nextFile\":\"u2\",\"nextFileInfoid\":\"f2\"}");
        ActivityController<YsOnlineNewPreActivity> c = launchStarted(YsOnlineNewPreActivity.class);
        YsOnlineNewPreActivity a = c.get();
        assertEquals("nextPrev {\"uuid\":\"u1\",\"pageName\":\"yun\",\"cacheUrl\":\"\"}", lastSent());

        h5("changePreviewFileAndImage", "{\"uuid\":\"u1\",\"fileinfoId\":\"f1\",\"type\":\"document\",\"name\":\"one.pdf\",\"url\":\"" + BASE + "/doc/1\",\"pageName\":\"yun\",\"nextFile\":\"u2\",\"nextFileInfoid\":\"f2\",\"btnArray\":[{\"key\":\"delete\"}]}");
        assertEquals(BASE + "/doc/1", loaded(a));
        // The first answer has no prevFile, so there is nothing to go back to.
        assertFalse(a.findViewById(R.id.iv_pre_up).isEnabled());

        a.findViewById(R.id.iv_pre_next).performClick();
        assertEquals("nextPrev {\"uuid\":\"u2\",\"pageName\":\"yun\",\"cacheUrl\":\"\"}", lastSent());
        h5("changePreviewFileAndImage", "{\"uuid\":\"u2\",\"fileinfoId\":\"f2\",\"type\":\"image\",\"name\":\"two.png\",\"url\":\"" + BASE + "/img/2\",\"pageName\":\"yun\",\"prevFile\":\"u1\",\"prevFileInfoid\":\"f1\",\"btnArray\":[{\"key\":\"delete\"}]}");
        assertEquals("two.png", text(a, R.id.tv_title));
        assertEquals(View.VISIBLE, a.findViewById(R.id.photo_view).getVisibility());

        a.findViewById(R.id.iv_pre_up).performClick();
        assertEquals("the cached url of the previous file goes along",
                "nextPrev {\"uuid\":\"u1\",\"pageName\":\"yun\",\"cacheUrl\":\"" + BASE.replace("/", "\\/") + "\\/doc\\/1\"}", lastSent());

        a.findViewById(R.id.rb_pre_sc).performClick();
        assertTrue(sent.contains("operationBtnClick {\"type\":\"delete\",\"uuid\":\"u2\",\"name\":\"two.png\",\"pageName\":\"yun\"}"));
        h5("deleteFile", "{\"code\":0,\"msg\":\"没有权限\"}");
        assertEquals("没有权限", ShadowToast.getTextOfLatestToast());
        h5("deleteFile", "{\"code\":1,\"msg\":\"ok\"}");
        assertTrue("after a delete the previous file is asked for", lastSent().startsWith("nextPrev {\"uuid\":\"u1\""));

        h5("setCoordinationUrl", "{\"url\":\"" + BASE + "/edit/2\"}");
        assertEquals(BASE + "/edit/2", loaded(a));
        c.pause().stop().destroy();
        // Destroying the uuid preview tells H5 the page closed.
        assertEquals("closePreview {\"pageName\":\"yun\"}", lastSent());
    }

    @Test
    public void uuidPreviewDropsJsonItCannotRead() {
        Intent intent = new Intent(app, YsOnlineNewPreActivity.class).putExtra("previewJson", "{not json").putExtra("baseIp", BASE);
        ActivityController<YsOnlineNewPreActivity> c = Robolectric.buildActivity(YsOnlineNewPreActivity.class, intent).setup();
        launched.add(c);
        assertTrue(c.get().isFinishing());
    }

    /**
     * The init carries an empty url, so the screen waits on H5, which never answers. Advancing the
     * TestScheduler 31 s passes the 30 s timeout, and idle delivers the result on the main looper,
     * where the error panel replaces the spinner.
     */
    @Test
    public void aPreviewNoAnswerReachesShowsTheErrorAfterThirtySeconds() throws Exception {
        h5("CallNativePreview2Init", "{\"pageName\":\"list\",\"total\":2,\"currIndex\":1,\"name\":\"a.docx\",\"type\":\"document\",\"url\":\"\"}");
        YsOnlinePreActivity a = launchStarted(YsOnlinePreActivity.class).get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_loading).getVisibility());
        timeouts.advanceTimeBy(31, TimeUnit.SECONDS);
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_error).getVisibility());
        assertEquals("内容加载失败，请重新加载！", text(a, R.id.tv_msg));
    }

    /** X5 reports its core once per process: this test gets a sandbox (a process) of its own. */
    @Test
    @Config(instrumentedPackages = "com.ys100.ysonlinepreview.helper")
    public void x5InitReportsWhichCoreLoaded() throws Exception {
        // X5 core loading finishes on other threads, so the loop waits up to 50 rounds of 100 ms
        // of looper time plus 100 ms of real time for a PreViewHelper log.
        YsPreHelper.init(app);
        for (int i = 0; i < 50 && ShadowLog.getLogsForTag("PreViewHelper").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Passes for any message starting with the core-load prefix, whichever core was reported.
        assertTrue(ShadowLog.getLogsForTag("PreViewHelper").stream().anyMatch(l -> l.msg.startsWith("X5 内核加载")));
    }
}
