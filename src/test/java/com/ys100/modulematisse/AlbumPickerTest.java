/*
 * Robolectric tests open the album picker through Matisse's builder from a plain host activity. A
 * ContentProvider registered under MediaStore's authority serves the media in place of the
 * device's store. open takes the intent the builder started for a result, builds AlbumActivity
 * from it and lays out its list so there are rows to tap. Confirmed picks arrive as an
 * OnUploadFileEvent on the default EventBus; the test subscribes between setUp and tearDown and
 * collects each event's data in uploads.
 */
package com.ys100.modulematisse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ys100.modulematisse.engine.impl.GlideEngine;
import com.ys100.modulematisse.ui.AlbumActivity;
import com.ys100.modulesuperwebview.EventManager.MyEvent.OnUploadFileEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** album picker: lists the device's media of the chosen kind, picks up to the maximum, hands the picks to upload. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPickerTest {
    /**
     * Data of each upload event in arrival order; JUnit creates a new instance for each test, so
     * every test starts with an empty list.
     */
    private final List<Map<String, List<String>>> uploads = new ArrayList<>();

    /** The device's media store: images and videos with their paths, types and sizes. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Columns: id, path, MIME type, size in bytes, and the URI path segment of the table the
         * row belongs to.
         */
        static final Object[][] ROWS = {
                {1L, "/sdcard/DCIM/a.jpg", "image/jpeg", 100L, "images"},
                {2L, "/sdcard/DCIM/b.png", "image/png", 200L, "images"},
                {3L, "/sdcard/DCIM/c.gif", "image/gif", 300L, "images"},
                {4L, "/sdcard/DCIM/broken.jpg", "image/jpeg", 0L, "images"},
                {5L, "/sdcard/DCIM/d.mp4", "video/mp4", 400L, "video"},
        };

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            List<String> types = Arrays.asList(args);
            for (Object[] row : ROWS) {
                if (uri.getPathSegments().contains((String) row[4]) && types.contains(row[2]) && (Long) row[3] > 0) {
                    cursor.addRow(new Object[]{row[0], row[1], row[3]});
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Subscribe
    public void onUpload(OnUploadFileEvent<Map<String, List<String>>> event) {
        uploads.add(event.getData());
    }

    @Before
    public void setUp() {
        // Registers the provider under MediaStore.AUTHORITY before each test, so the picker's
        // queries reach it.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The host must have started AlbumActivity for a result; that intent builds the picker, and an
     * exact 1080×1920 layout makes the RecyclerView bind its rows.
     */
    private AlbumActivity open(Activity host) {
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(AlbumActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AlbumActivity> c = Robolectric.buildActivity(AlbumActivity.class, intent).setup();
        RecyclerView rv = c.get().findViewById(R.id.rv_album);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return c.get();
    }

    @Test
    public void picksImagesUpToTheMaximumAndQueuesThemForUpload() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Matisse.from(host).choose(MimeType.ofImage()).showSingleMediaType(true).maxSelectable(2)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT).thumbnailScale(0.87f)
                .imageEngine(new GlideEngine()).countable(true).forResult(200, "我的文件", "pid7");
        AlbumActivity album = open(host);
        RecyclerView rv = album.findViewById(R.id.rv_album);
        assertEquals("the three non-empty images, no video", 3, rv.getAdapter().getItemCount());
        TextView confirm = album.findViewById(R.id.tv_album_confirm);
        assertEquals(false, confirm.isEnabled());

        // Taps positions 0 and 2 (a.jpg and c.gif), then 1: that third pick exceeds
        // maxSelectable(2), so it shows the limit toast and the count stays at 2/2.
        rv.getChildAt(0).performClick();
        rv.getChildAt(2).performClick();
        rv.getChildAt(1).performClick();
        assertEquals("最多只能选择2个文件", ShadowToast.getTextOfLatestToast());
        assertEquals("上传(2/2)", confirm.getText().toString());
        confirm.performClick();
        // Idling the main looper lets the posted upload event reach onUpload.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, uploads.size());
        // The picked paths are keyed by the last argument given to forResult, "pid7", and listed
        // in pick order.
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/c.gif"), uploads.get(0).get("pid7"));
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
    }

    @Test
    public void videosComeFromTheVideoTable() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Matisse.from(host).choose(MimeType.ofVideo()).maxSelectable(9).imageEngine(new GlideEngine()).forResult(23, "默认空间", "0");
        AlbumActivity album = open(host);
        RecyclerView rv = album.findViewById(R.id.rv_album);
        // Only d.mp4 is in the video table, so the list has a single row.
        assertEquals(1, rv.getAdapter().getItemCount());
        rv.getChildAt(0).performClick();
        album.findViewById(R.id.tv_album_confirm).performClick();
        // The paths are keyed by "0", the last argument given to forResult.
        assertNotNull(uploads.get(0).get("0"));
    }
}
