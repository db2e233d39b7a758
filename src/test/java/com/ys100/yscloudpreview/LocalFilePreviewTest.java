/*
 * Exercises three paths of the first-generation preview module under Robolectric. The first is the
 * local file screen paging through a list of files, handing video playback to the listener bound
 * on the YsPreViewEngine singleton. The second is a first-generation init event opening the online
 * preview screen. The third is the per-server store that keeps preview URLs. The engine listener
 * is process-wide state, so @After unbinds it after each test.
 */
package com.ys100.yscloudpreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.mmkv.MMKV;
import com.ys100.yscloudpreview.bean.EventData;
import com.ys100.yscloudpreview.bean.LocalFileBean;
import com.ys100.yscloudpreview.data.PerDataManager;
import com.ys100.yscloudpreview.manager.PreViewHelper;
import com.ys100.yscloudpreview.manager.YsPreViewEngine;
import com.ys100.ysonlinepreview.bean.YsPreCacheBean;
import com.ys100.ysonlinepreview.data.YsPreCacheManager;
import com.ys100.ysonlinepreview.view.YsOnlinePreActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** yscloud-preview: the first-generation preview events, local file preview and the preview cache store. */
@RunWith(RobolectricTestRunner.class)
public class LocalFilePreviewTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @After
    public void unbind() {
        // The engine is a singleton; without this, the listener and its captured list would leak
        // into the next test.
        YsPreViewEngine.getInstance().playVideoListener(null);
    }

    @Test
    public void localPreviewShowsEachFileAndPlaysMediaThroughTheHost() throws Exception {
        List<String> played = new ArrayList<>();
        // Records "path|name" so the assertion after the play tap also checks that the path comes
        // first.
        YsPreViewEngine.getInstance().playVideoListener((context, path, name) -> played.add(path + "|" + name));
        File dir = Files.createTempDirectory(app.getFilesDir().toPath(), "down").toFile();
        File image = new File(dir, "p.png");
        File video = new File(dir, "v.mp4");
        Files.write(image.toPath(), new byte[]{1});
        Files.write(video.toPath(), new byte[]{2});
        File text = new File(dir, "t.txt");
        Files.write(text.toPath(), new byte[]{'t'});
        // Four entries over three real files: the fourth names a file never written, so paging
        // onto it reaches the "file does not exist" state.
        ArrayList<LocalFileBean> files = new ArrayList<>(Arrays.asList(new LocalFileBean("1", image.getPath(), "p.png"),
                new LocalFileBean("2", video.getPath(), "v.mp4"), new LocalFileBean("3", text.getPath(), "t.txt"),
                new LocalFileBean("4", new File(dir, "gone.txt").getPath(), "gone.txt")));

        // Index 1 is the second entry, v.mp4, as the title check below confirms. Up from there
        // reaches p.png, whose up button is disabled. Two nexts reach t.txt and a third reaches
        // gone.txt, the last entry.
        LocalFilePreActivity.startActivity(app, dir.getPath() + "/temp", 1, files);
        // Under Robolectric, startActivity only records the intent, so the test takes it and
        // builds the activity itself.
        Intent intent = shadowOf(app).getNextStartedActivity();
        LocalFilePreActivity a = Robolectric.buildActivity(LocalFilePreActivity.class, intent).setup().get();
        // Runs work the activity posted during setup before its views are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("v.mp4", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_play).getVisibility());
        a.findViewById(R.id.iv_play).performClick();
        assertEquals(video.getPath() + "|v.mp4", played.get(0));

        a.findViewById(R.id.iv_pre_up).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.photo_view).getVisibility());
        // Position 0 has no earlier file, so the up button is off.
        assertFalse("first file", a.findViewById(R.id.iv_pre_up).isEnabled());

        a.findViewById(R.id.iv_pre_next).performClick();
        a.findViewById(R.id.iv_pre_next).performClick();
        // the X5 SDK has no document reader: the screen says so instead of closing
        assertEquals("暂不支持预览该文件", ((TextView) a.findViewById(R.id.tv_msg)).getText().toString());
        a.findViewById(R.id.iv_pre_next).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_error).getVisibility());
        assertEquals("文件不存在", ((TextView) a.findViewById(R.id.tv_msg)).getText().toString());
        assertFalse("last file", a.findViewById(R.id.iv_pre_next).isEnabled());
    }

    @Test
    public void firstGenerationPreviewEventsOpenTheOnlinePreview() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The url is empty, so only the dispatch to a screen is under test here, not any page
        // load.
        PreViewHelper.handleEventData(host, "http://127.0.0.1:9", new EventData("CallNativePreviewInit",
                new JSONObject("{\"pageName\":\"old\",\"total\":1,\"currIndex\":1,\"name\":\"a.png\",\"type\":\"image\",\"url\":\"\"}")));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // A first-generation event is answered by the online preview activity of the
        // ysonlinepreview module.
        assertEquals(YsOnlinePreActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("old", intent.getStringExtra("pageName"));
    }

    @Test
    public void previewUrlsAreKeptPerServerInTheStoreTheCacheScreenClears() {
        // setMMKV selects the store for that server and returns the manager, so the write lands in
        // server a's store.
        YsPreCacheManager.getInstance().setMMKV(app, "http://a.example").setPreviewInfoCache(new YsPreCacheBean("f1", "http://a.example/doc/1"));
        assertEquals("http://a.example/doc/1", YsPreCacheManager.getInstance().getPreViewCacheByFileInfoId("f1").getUrl());
        // The same file id looked up in server b's store finds nothing, because entries are kept
        // apart per server.
        assertEquals(null, YsPreCacheManager.getInstance().setMMKV(app, "http://b.example").getPreViewCacheByFileInfoId("f1"));

        // PerDataManager opens the same per-server store that the cache manager writes, under the
        // "preview_cache" key.
        MMKV store = PerDataManager.getInstance().getPreviewCacheMMKV(app, "http://a.example");
        assertTrue(store.contains("preview_cache"));
        store.clear();
        // After the store is cleared, reselecting server a finds no entry for f1.
        assertEquals(null, YsPreCacheManager.getInstance().setMMKV(app, "http://a.example").getPreViewCacheByFileInfoId("f1"));
    }
}
