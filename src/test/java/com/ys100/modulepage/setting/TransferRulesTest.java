/*
 * Checks the transfer rules at their edges: the give-up after the task wait, a host that ignores
 * range requests, a host that sends no lengths, and a device with no network. Each test switches
 * one knob on the shared TransferApi and enqueues a download through TransferListsTest's helpers.
 * It then waits for the row to reach state 1 (done) or state 4 (failed). signIn clears every knob
 * first so tests don't leak settings into each other.
 */
package com.ys100.modulepage.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.test.core.app.ApplicationProvider;

import com.ys100.modulepage.Activity.NowTransDownActivity;
import com.ys100.modulepage.Down.DownloadManager;
import com.ys100.modulepage.PageTestAccess;
import com.ys100.modulepage.adapter.bean.DownloadInfo;
import com.ys100.modulepage.adapter.bean.UploadInfo;
import com.ys100.modulepage.fragment.NowTransFragment;
import com.ys100.modulepage.setting.transfragment.DownFragment;
import com.ys100.modulepage.setting.transfragment.UpFragment;
import com.ys100.server.CommonApi;
import com.ys100.server.ReplacementServer;
import com.ys100.server.SettingsApi;
import com.ys100.server.TransferApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.ys100.modulelib.APP.BaseApp;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

/** The rules the transfers rest on: the task wait and its give-up, ranged parts, a host without lengths, no network. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class TransferRulesTest {

    private static ReplacementServer server;
    private static final TransferApi transfer = new TransferApi();
    /**
     * A one-slot holder filled by TransferListsTest.openTransferList, so close() can destroy
     * whichever activity the test opened.
     */
    private final ActivityController<?>[] controller = new ActivityController<?>[1];

    @BeforeClass
    public static void startServer() throws Exception {
        server = PageTestAccess.startServer(new CommonApi(), new SettingsApi(), transfer);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() throws Exception {
        // All three knobs are cleared because the shared static TransferApi keeps the last test's
        // settings.
        transfer.waitChecks = 0;
        transfer.rangesIgnored = false;
        transfer.chunkedFiles = false;
        PageTestAccess.freshTransferSingletons();
        PageTestAccess.signIn(server, new JSONObject());
    }

    @After
    public void close() throws Exception {
        PageTestAccess.stopTransfers();
        if (controller[0] != null) controller[0].pause().stop().destroy();
    }

    /**
     * Stores the bytes on the server, opens the list and enqueues one H5-style row. It returns the
     * row at index 1, the first file under the in-progress header.
     */
    private DownloadInfo enqueue(byte[] bytes, String name, String ext) throws Exception {
        String fileId = transfer.store(bytes, name + "." + ext, "hash-" + name);
        TransferListsTest.openTransferList(controller).downLoad(
                Collections.singletonList(TransferListsTest.h5Row(fileId, name, ext, bytes.length)));
        return (DownloadInfo) TransferListsTest.rows(DownFragment.getINSTANCE()).get(1);
    }

    @Test
    public void taskWait_givesUpOnceTheWaitsPassThreeMinutes() throws Exception {
        // The server never reports the task ready, so only the app's own wait limit can end the
        // loop.
        transfer.waitChecks = Integer.MAX_VALUE;
        DownloadInfo row = enqueue(TransferListsTest.randomBytes(64, 11), "slow", "bin");
        // the task has already waited 178 of its 180 seconds: one more wait is allowed, the next gives up
        Object task = ((Map<?, ?>) field(DownloadManager.getInstance(), "mDownloadTasks")).get(row.getTaskId());
        Field waited = task.getClass().getDeclaredField("allStepTime");
        waited.setAccessible(true);
        // Setting 178 skips the real waiting, so the give-up is reached within the test's time
        // limit.
        waited.setInt(task, 178);

        PageTestAccess.await(() -> row.getState() == 4, 15);
        // No final file is left after giving up.
        assertFalse(new File(row.getRealPath()).exists());
    }

    @Test
    public void rangedParts_aHostThatIgnoresRangesFailsTheDownload() throws Exception {
        // The server answers ranged part requests with the whole body, and the app must fail the
        // download rather than join wrong data.
        transfer.rangesIgnored = true;
        DownloadInfo row = enqueue(TransferListsTest.randomBytes(5000, 12), "whole", "bin");
        PageTestAccess.await(() -> row.getState() == 4, 15);
        assertFalse(new File(row.getRealPath()).exists());
    }

    @Test
    public void noLength_theSingleStreamDownloadKeepsTheFilesName() throws Exception {
        // The server sends the file without a length, so the app falls back to a single stream.
        // The bytes must still land under stream.txt.
        transfer.chunkedFiles = true;
        byte[] bytes = TransferListsTest.randomBytes(40_000, 13);
        DownloadInfo row = enqueue(bytes, "stream", "txt");
        PageTestAccess.await(() -> row.getState() == 1, 15);
        assertArrayEquals(bytes, Files.readAllBytes(new File(row.getRealPath()).toPath()));
    }

    @Test
    public void noNetwork_transfersFailAtOnce() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // Switches the shadowed network to -1, which this test uses as no connection.
        PageTestAccess.network(context, -1);
        DownloadInfo row = enqueue(TransferListsTest.randomBytes(64, 14), "offline", "bin");
        PageTestAccess.idle();
        // Checked right after one idle with no await, so the failure must happen at enqueue time.
        assertEquals(4, row.getState());

        File file = new File(context.getCacheDir(), "up.txt");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        NowTransFragment.getInstance().upload(Collections.singletonMap("0", Collections.singletonList(file.getAbsolutePath())));
        PageTestAccess.idle();
        assertEquals(4, ((UploadInfo) TransferListsTest.rows(UpFragment.getINSTANCE()).get(1)).getState());
        // Restores a Wi-Fi connection for the tests that follow.
        PageTestAccess.network(context, ConnectivityManager.TYPE_WIFI);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses, so the
        // named field must be declared there.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
