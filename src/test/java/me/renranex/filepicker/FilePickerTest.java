/*
 * Opens the file picker through FilePickerManager with a maximum of one pick, an upload path, a
 * pid and a filter that drops empty files, then drives the picker screen over a small tree in
 * external storage. The list is read by laying out the RecyclerView and collecting each row's
 * name. Confirming posts an OnUploadFileEvent on EventBus, and this class records each one, so the
 * test can check the paths picked under the pid.
 */
package me.renranex.filepicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ys100.modulesuperwebview.EventManager.MyEvent.OnUploadFileEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.renranex.filepicker.bean.FileItemBeanImpl;
import me.renranex.filepicker.config.AbstractFileFilter;
import me.renranex.filepicker.config.FilePickerManager;
import me.renranex.filepicker.ui.FilePickerActivity;

/** file picker: browses local storage, applies the caller's filter and maximum, hands the picks to upload. */
@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {
    /**
     * One payload per upload event received, each mapping a pid to the list of absolute paths
     * picked.
     */
    private final List<Map<String, List<String>>> uploads = new ArrayList<>();
    private File root;

    @Subscribe
    public void onUpload(OnUploadFileEvent<Map<String, List<String>>> event) {
        uploads.add(event.getData());
    }

    @Before
    public void setUp() throws Exception {
        EventBus.getDefault().register(this);
        // Robolectric's external storage holds docs/a.txt (5 bytes), docs/empty.txt (0 bytes) and
        // b.pdf at the root.
        root = Environment.getExternalStorageDirectory();
        new File(root, "docs").mkdirs();
        Files.write(new File(root, "docs/a.txt").toPath(), "hello".getBytes());
        Files.write(new File(root, "docs/empty.txt").toPath(), new byte[0]);
        Files.write(new File(root, "b.pdf").toPath(), "%PDF".getBytes());
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** The callers' filter: drops empty files. */
    private static AbstractFileFilter dropEmpty() {
        return new AbstractFileFilter() {
            @Override
            public ArrayList<FileItemBeanImpl> doFilter(ArrayList<FileItemBeanImpl> list) {
                Iterator<FileItemBeanImpl> it = list.iterator();
                while (it.hasNext()) {
                    FileItemBeanImpl item = it.next();
                    // Folders are kept whatever their size; only files of length 0 or less are
                    // removed, so empty.txt goes and a.txt stays.
                    if (!item.isDir() && new File(item.getFilePath()).length() <= 0) it.remove();
                }
                return list;
            }
        };
    }

    private static List<String> names(RecyclerView rv) {
        // Without an explicit measure and layout the RecyclerView would have no child rows to
        // read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_file_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void browsesFiltersPicksUpToTheMaximumAndQueuesForUpload() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FilePickerManager.INSTANCE.from(host).maxSelectable(1).setCustomUpLoadPath("我的文件").setCustomPid("p3")
                .filter(dropEmpty()).forResult(100);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, intent).setup().get();
        RecyclerView rv = picker.findViewById(R.id.rv_picker);
        assertEquals(List.of("docs/", "b.pdf"), names(rv));

        // Opening docs/ lists only a.txt, because the filter removed empty.txt.
        rv.getChildAt(0).performClick();
        assertEquals("the empty file is filtered out", Collections.singletonList("a.txt"), names(rv));
        // Selects a.txt; back then returns to the root listing.
        rv.getChildAt(0).performClick();
        picker.onBackPressed();
        assertEquals(List.of("docs/", "b.pdf"), names(rv));
        // A second pick goes past the maximum of 1, so the picker refuses it and shows a toast.
        rv.getChildAt(1).performClick();
        assertEquals("最多只能选择1个文件", ShadowToast.getTextOfLatestToast());

        picker.findViewById(R.id.bt_picker_confirm).performClick();
        // The upload event is keyed by the custom pid "p3" and holds only a.txt's absolute path.
        assertEquals(Collections.singletonList(new File(root, "docs/a.txt").getAbsolutePath()), uploads.get(0).get("p3"));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }
}
