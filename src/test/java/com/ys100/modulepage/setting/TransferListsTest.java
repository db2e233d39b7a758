/*
 * Drives the transfer lists from end to end against a replacement server, covering downloads,
 * uploads, the stored list contents, the Wi-Fi prompt, cache clearing, the login event and the
 * hash and icon helpers. The server and its settings and transfer APIs are static, so all tests
 * share them. Because of that, signIn resets every transfer knob a test may have changed before
 * signing in again. Each test opens NowTransDownActivity through openTransferList and reads rows
 * from the adapter of DownFragment or UpFragment. It then waits on a row's state, which the
 * engines change in place. The static helpers are also called from TransferRulesTest.
 */
package com.ys100.modulepage.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ys100.modulelib.MyLiveDataBus;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulepage.Activity.NowTransDownActivity;
import com.ys100.modulepage.Down.DownloadManager;
import com.ys100.modulepage.PageTestAccess;
import com.ys100.modulepage.R;
import com.ys100.modulepage.adapter.bean.BaseInfo;
import com.ys100.modulepage.adapter.bean.DownloadInfo;
import com.ys100.modulepage.adapter.bean.UploadInfo;
import com.ys100.modulepage.fragment.NowTransFragment;
import com.ys100.modulepage.setting.presenter.tansmission.FileIcon;
import com.ys100.modulepage.setting.presenter.tansmission.TransmissionUtils;
import com.ys100.modulepage.setting.transfragment.DownFragment;
import com.ys100.modulepage.setting.transfragment.UpFragment;
import com.ys100.modulesuperwebview.EventManager.MyEvent.NeedLogin;
import com.ys100.server.Accounts;
import com.ys100.server.CommonApi;
import com.ys100.server.ReplacementServer;
import com.ys100.server.SettingsApi;
import com.ys100.server.TransferApi;
import com.ys100.yscloudpreview.LocalFilePreActivity;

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
import com.ys100.modulelib.APP.BaseApp;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/** The transfer lists: downloads and uploads through the app's lists, engines and the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class TransferListsTest {

    /**
     * Started once for the class and stopped in stopServer, so every test talks to the same server
     * instance and its stored accounts and files.
     */
    private static ReplacementServer server;
    private static final SettingsApi settings = new SettingsApi();
    /**
     * Tests change waitChecks, slowMs, chunksReceived and spaceFiles on this shared object, so any
     * knob a test changes must be reset in signIn or cleared before use.
     */
    private static final TransferApi transfer = new TransferApi();
    /**
     * Kept so close() can tear the activity down. It stays null for tests that never open the
     * transfer list.
     */
    private ActivityController<NowTransDownActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PageTestAccess.startServer(new CommonApi(), settings, transfer);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() throws Exception {
        // Resets the knobs other tests raise: waitChecks is raised by the enqueue test, and slowMs
        // by the pause test.
        transfer.waitChecks = 0;
        // uploadEngine_aFullSpaceFailsTheUploadAndOffersExpansion shrinks this quota to 1 MB.
        // Restoring it here keeps later uploads from failing, and the null check covers the first
        // run, before the user exists on the server.
        if (Accounts.of(server).user(PageTestAccess.USER) != null) Accounts.of(server).user(PageTestAccess.USER).capacityMb = 10240;
        transfer.slowMs = 0;
        // Runs before signIn so the new session starts with a fresh set of transfer singletons
        // rather than the previous test's tasks.
        PageTestAccess.freshTransferSingletons();
        PageTestAccess.signIn(server, new JSONObject());
    }

    @After
    public void close() throws Exception {
        // Transfers are stopped before the activity is destroyed, so no running task posts updates
        // to a screen that is being torn down.
        PageTestAccess.stopTransfers();
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Static and holder-based so TransferRulesTest can reuse it with its own controller slot.
     * setup() drives the activity to resumed. idle() then lets posted work run before the fragment
     * singleton is read.
     */
    static NowTransFragment openTransferList(ActivityController<?>[] holder) {
        holder[0] = Robolectric.buildActivity(NowTransDownActivity.class).setup();
        PageTestAccess.idle();
        return NowTransFragment.getInstance();
    }

    private NowTransFragment openTransferList() {
        ActivityController<?>[] holder = new ActivityController<?>[1];
        NowTransFragment fragment = openTransferList(holder);
        // The unchecked cast is needed because the shared helper stores a wildcard controller.
        controller = (ActivityController<NowTransDownActivity>) holder[0];
        return fragment;
    }

    static byte[] randomBytes(int n, long seed) {
        byte[] b = new byte[n];
        // A fixed seed gives the same bytes on every run, so a failing comparison can be
        // reproduced.
        new Random(seed).nextBytes(b);
        return b;
    }

    /** A download row as the H5 page hands it over (PageActivity.onDownList sets the folder). */
    static DownloadInfo h5Row(String fileId, String name, String ext, int size) throws Exception {
        // Builds the same JSON shape the H5 page sends. file_size is a string and isdir is 0, and
        // Gson then maps the JSON onto DownloadInfo.
        Context ctx = ApplicationProvider.getApplicationContext();
        JSONObject json = new JSONObject().put("uuid", "row-" + fileId).put("fileinfo_id", fileId).put("name", name)
                .put("ext", ext).put("isdir", 0).put("file_size", String.valueOf(size)).put("file_size_format", size + "B");
        DownloadInfo info = new Gson().fromJson(json.toString(), DownloadInfo.class);
        // Sets the same folder that the H5 path sets. getRealPath() and the name-based .tmp file
        // checked later both resolve under this folder.
        info.setFilePath(DataManager.getInstance().getDownloadDirOrUpDir(ctx, 0));
        return info;
    }

    @SuppressWarnings("unchecked")
    static List<BaseInfo> rows(Fragment fragment) {
        // Reads the adapter's data list rather than the visible children, so header rows are
        // included. Index 0 is a section header, and the first file row is at 1.
        RecyclerView list = fragment.requireView().findViewById(R.id.rc_view);
        return ((BaseQuickAdapter<BaseInfo, ?>) list.getAdapter()).getData();
    }

    @Test
    public void downloadEnqueue_aFileOfSeveralPartsArrivesWhole() throws Exception {
        transfer.waitChecks = 1; // the task is not ready at once: the app checks again after its wait
        byte[] bytes = randomBytes(150_003, 1);
        String fileId = transfer.store(bytes, "report.pdf", "h1");
        openTransferList().downLoad(Collections.singletonList(h5Row(fileId, "report", "pdf", bytes.length)));

        // The row object stays in the list and the engine updates it in place. That lets the await
        // lambda poll the same reference until state 1, which is finished.
        DownloadInfo row = (DownloadInfo) rows(DownFragment.getINSTANCE()).get(1);
        PageTestAccess.await(() -> row.getState() == 1, 20);

        // The file must match the stored bytes exactly, which proves all parts were joined in
        // order.
        assertArrayEquals(bytes, Files.readAllBytes(new File(row.getRealPath()).toPath()));
        // The temporary file is named after the row's name plus .tmp, and it must be gone once the
        // download completes.
        assertFalse(new File(row.getFilePath(), "report.tmp").exists());
        List<BaseInfo> shown = rows(DownFragment.getINSTANCE());
        // Two rows remain: the finished row and a single header. That header is the
        // completed-section title, so the in-progress header is dropped when its section is empty.
        assertEquals(2, shown.size());
        assertEquals(BaseInfo.TYPE_COMPLET_TITLE, shown.get(0).getType());
        // The persisted list under __download_info must now contain the file id, so the finished
        // row survives a restart.
        assertTrue(DataManager.getInstance().getUserDownloadMMKV(ApplicationProvider.getApplicationContext())
                .decodeString("__download_info").contains(fileId));
    }

    @Test
    public void downloadList_showsStoredRowsUnderTheirHeaders() throws Exception {
        DownloadInfo done = h5Row("f-done", "old", "txt", 3);
        done.setTaskId("t1");
        done.setState(1);
        DownloadInfo paused = h5Row("f-paused", "half", "mp4", 9);
        paused.setTaskId("t2");
        paused.setState(3);
        // Stored layout: a type-0 header, the paused row, a type-2 header, then the finished row.
        // The list must show these four entries in this order.
        DataManager.getInstance().getUserDownloadMMKV(ApplicationProvider.getApplicationContext()).encode("__download_info",
                "[{\"type\":0}," + new Gson().toJson(paused) + ",{\"type\":2}," + new Gson().toJson(done) + "]");

        openTransferList();
        RecyclerView list = DownFragment.getINSTANCE().requireView().findViewById(R.id.rc_view);
        // Forces measure and layout so getChildAt returns bound item views. Without it, the
        // RecyclerView has no children to read.
        PageTestAccess.layout(list);
        List<BaseInfo> shown = rows(DownFragment.getINSTANCE());
        assertEquals(4, shown.size());
        assertEquals("half", ((DownloadInfo) shown.get(1)).getName());
        assertEquals(BaseInfo.TYPE_COMPLET_TITLE, shown.get(2).getType());
        // Each header's text carries the count of rows in its section, one here, and state 3
        // renders as the paused label.
        assertEquals("正在下载（1）", ((TextView) list.getChildAt(0).findViewById(R.id.item_tv_0)).getText().toString());
        assertEquals("下载暂停", ((TextView) list.getChildAt(1).findViewById(R.id.item_state)).getText().toString());
        assertEquals("完成下载（1）", ((TextView) list.getChildAt(2).findViewById(R.id.item_tv_0)).getText().toString());
        // a finished download opens the local preview, which says it can't show a text file
        new File(done.getFilePath()).mkdirs();
        // Writes a real file at the row's path so tapping the finished row has something to open
        // in the preview.
        Files.write(new File(done.getRealPath()).toPath(), "abc".getBytes());
        list.getChildAt(3).performClick();
        // Robolectric records started activities instead of launching them. The recorded intent is
        // then used to build the preview screen by hand.
        Intent preview = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(LocalFilePreActivity.class, preview).setup().get();
        assertEquals("暂不支持预览该文件", ((TextView) screen.findViewById(com.ys100.yscloudpreview.R.id.tv_msg)).getText().toString());
    }

    /** Taps a row's pause/resume circle, as the user does (the list's child-click path). */
    static void tapLoad(Fragment fragment, int position) {
        RecyclerView list = fragment.requireView().findViewById(R.id.rc_view);
        PageTestAccess.layout(list);
        // Clicks the row's item_load view through its view holder, which goes through the
        // adapter's child-click path rather than the row click.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_load).performClick();
        PageTestAccess.idle();
    }

    @Test
    public void downloadEngine_pauseResumeAndCancel() throws Exception {
        // Slows the server so the 3,000,000-byte download is still running when the pause tap
        // lands.
        transfer.slowMs = 20;
        byte[] bytes = randomBytes(3_000_000, 2);
        String fileId = transfer.store(bytes, "movie.mp4", "h2");
        openTransferList().downLoad(Collections.singletonList(h5Row(fileId, "movie", "mp4", bytes.length)));
        DownloadInfo row = (DownloadInfo) rows(DownFragment.getINSTANCE()).get(1);
        // Waits until bytes have arrived and the manager reports the task as active, so the tap
        // below pauses a live task.
        PageTestAccess.await(() -> row.getPercent() > 0 && DownloadManager.getInstance().isDownloading(row.getTaskId()), 20);

        tapLoad(DownFragment.getINSTANCE(), 1);
        // State 3 is the paused state, the same state the stored-list test shows with the paused
        // label. getNowDownStatus must also turn false.
        PageTestAccess.await(() -> !DownloadManager.getInstance().getNowDownStatus() && row.getState() == 3, 20);
        // Pausing keeps the partial .tmp file, so the resume continues from it.
        assertTrue(new File(row.getFilePath(), "movie.tmp").exists());

        tapLoad(DownFragment.getINSTANCE(), 1);
        // The second tap on the same row resumes it through to state 1.
        PageTestAccess.await(() -> row.getState() == 1, 30);
        assertArrayEquals(bytes, Files.readAllBytes(new File(row.getRealPath()).toPath()));

        // deleting a running download (choose, tick the row, delete) cancels it and leaves no file behind
        String second = transfer.store(randomBytes(3_000_000, 3), "b.bin", "h3");
        NowTransFragment.getInstance().downLoad(Collections.singletonList(h5Row(second, "b", "bin", 3_000_000)));
        // The new download takes index 1, directly under the in-progress header, above the
        // finished first download.
        DownloadInfo row2 = (DownloadInfo) rows(DownFragment.getINSTANCE()).get(1);
        PageTestAccess.await(() -> row2.getPercent() > 0 && DownloadManager.getInstance().isDownloading(row2.getTaskId()), 20);
        View transfers = NowTransFragment.getInstance().requireView();
        // Enters choose mode on the transfer screen, which shows the tick boxes that item_choose
        // clicks.
        transfers.findViewById(R.id.now_trans_title_choose).performClick();
        RecyclerView list = DownFragment.getINSTANCE().requireView().findViewById(R.id.rc_view);
        PageTestAccess.layout(list);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_choose).performClick();
        transfers.findViewById(R.id.trans_delete).performClick();
        PageTestAccess.await(() -> !DownloadManager.getInstance().getNowDownStatus(), 10);
        // Both the temporary file and the final path must be absent after the delete.
        assertFalse(new File(row2.getFilePath(), "b.tmp").exists());
        assertFalse(new File(row2.getRealPath()).exists());
        assertFalse(rows(DownFragment.getINSTANCE()).contains(row2));
        // its parts stop too: none of them finishes the deleted download later
        long end = System.currentTimeMillis() + 3000;
        // Pumps the main looper for three seconds so any late part callbacks run. If one of them
        // re-added or finished the deleted row, the assertion below would catch it.
        while (System.currentTimeMillis() < end) {
            PageTestAccess.idle();
            Thread.sleep(20);
        }
        assertFalse(rows(DownFragment.getINSTANCE()).contains(row2));
    }

    @Test
    public void uploadEnqueue_chunksLandWholeAndAResumeStartsAtTheServersOffset() throws Exception {
        Context ctx = ApplicationProvider.getApplicationContext();
        // 2 × 1,048,576 + 5000 = 2,102,152 bytes, which gives three chunks (0, 1 and 2) of 1 MiB,
        // 1 MiB and 5000 bytes, matching the 1 MiB chunk placed below.
        byte[] bytes = randomBytes(2 * 1024 * 1024 + 5000, 4);
        File file = new File(ctx.getCacheDir(), "notes.bin");
        Files.write(file.toPath(), bytes);
        // Stores the upload target URL and params the upload engine reads. pid here is overwritten
        // by the folder key passed to upload().
        DataManager.getInstance().saveUpLoadInfo(new JSONObject()
                .put("uploadUrl", server.url() + "/appweb/Myspace/addFile")
                .put("param", new JSONObject().put("pid", "0").put("space", "personal")).toString());
        // the server already holds the first chunk of this file (an earlier upload broke off)
        transfer.chunksReceived.clear();
        // Seeds chunk 0 on the server under the user and the file's MD5, which is the key the app
        // also derives from the file.
        transfer.putChunk(PageTestAccess.USER, TransmissionUtils.fileMD5(file.getAbsolutePath()), 0,
                Arrays.copyOf(bytes, 1024 * 1024));

        // The map key is the target folder id, and its value lists the local paths to upload into
        // it.
        openTransferList().upload(Collections.singletonMap("folder-9", Collections.singletonList(file.getAbsolutePath())));
        UploadInfo row = (UploadInfo) rows(UpFragment.getINSTANCE()).get(1);
        PageTestAccess.await(() -> row.getState() == 1, 30);

        // Only chunks 1 and 2 arrive, showing that the app asked the server for its offset and
        // skipped the chunk already there.
        assertEquals(Arrays.asList(1, 2), transfer.chunksReceived);
        JSONObject added = transfer.spaceFiles.get(transfer.spaceFiles.size() - 1);
        // The folder id from the upload map, not the saved pid of 0, reaches the server.
        assertEquals("folder-9", added.getString("pid"));
        // The stored name drops the extension.
        assertEquals("notes", added.getString("name"));
        assertArrayEquals(bytes, transfer.storedBytes(added.getString("fileinfo_id")));
        // Used capacity is read back after the upload and equals the file's byte count as a
        // string.
        assertEquals(String.valueOf(bytes.length), DataManager.getInstance().getUserInfoBean().getCapacity_used());
    }

    @Test
    public void uploadList_showsStoredRowsUnderTheirHeaders() throws Exception {
        // Neither row has a real file on disk. The list is built only from the stored JSON.
        UploadInfo paused = new UploadInfo("0", "/sdcard/a.doc", "u1");
        paused.setState(3);
        paused.setTotalSize(2048);
        UploadInfo done = new UploadInfo("0", "/sdcard/b.pdf", "u2");
        done.setTotalSize(10);
        done.setDoneTime("2026-12-01 10:00:00");
        DataManager.getInstance().getUserUploadMMKV(ApplicationProvider.getApplicationContext()).encode("__upload_info",
                "[{\"type\":0}," + new Gson().toJson(paused) + ",{\"type\":2}," + new Gson().toJson(done) + "]");

        // Switches to the upload tab so UpFragment's view is created and bound.
        openTransferList().requireView().findViewById(R.id.upload_list).performClick();
        PageTestAccess.idle();
        RecyclerView list = UpFragment.getINSTANCE().requireView().findViewById(R.id.rc_view);
        PageTestAccess.layout(list);
        assertEquals(4, rows(UpFragment.getINSTANCE()).size());
        assertEquals("正在上传（1）", ((TextView) list.getChildAt(0).findViewById(R.id.item_tv_0)).getText().toString());
        // The title is the file name taken from the path.
        assertEquals("a.doc", ((TextView) list.getChildAt(1).findViewById(R.id.item_title)).getText().toString());
        assertEquals("完成上传（1）", ((TextView) list.getChildAt(2).findViewById(R.id.item_tv_0)).getText().toString());
    }

    @Test
    public void uploadEngine_aFullSpaceFailsTheUploadAndOffersExpansion() throws Exception {
        // Sets a 1 MB quota, which the 1.5 MiB file written below exceeds.
        Accounts.of(server).user(PageTestAccess.USER).capacityMb = 1;
        Context ctx = ApplicationProvider.getApplicationContext();
        File file = new File(ctx.getCacheDir(), "big.bin");
        Files.write(file.toPath(), randomBytes(1536 * 1024, 8));
        DataManager.getInstance().saveUpLoadInfo(new JSONObject()
                .put("uploadUrl", server.url() + "/appweb/Myspace/addFile").put("param", new JSONObject().put("pid", "0")).toString());

        NowTransFragment transfers = openTransferList();
        // the app's lifecycle callbacks keep the running screen (App.onActivityResumed)
        com.ys100.modulelib.utils.RunningActivityManager.getInstance().setCurrentActivity(controller.get());
        transfers.upload(Collections.singletonMap("0", Collections.singletonList(file.getAbsolutePath())));
        UploadInfo row = (UploadInfo) rows(UpFragment.getINSTANCE()).get(1);
        // State 4 is the failed state, the same one TransferRulesTest expects for the other
        // failures.
        PageTestAccess.await(() -> row.getState() == 4, 20);

        // The dialog shown on the resumed screen carries the expansion hint.
        assertEquals(ctx.getString(R.string.modulelib_expansion_hint), PageTestAccess.dialogText(ShadowDialog.getLatestDialog()));
        // The failed upload must not be registered in the space. Passes if nothing was added or
        // the last entry is some other file.
        assertTrue(transfer.spaceFiles.isEmpty() || !transfer.spaceFiles.get(transfer.spaceFiles.size() - 1).getString("name").equals("big"));
    }

    @Test
    public void wifiOnlyPrompt_asksBeforeAMobileTransferThenContinues() throws Exception {
        // Turns on the Wi-Fi-only setting. Under Robolectric the device does not report Wi-Fi, so
        // the app asks before transferring.
        DataManager.getInstance().getMMKV().encode("wifi", true);
        byte[] bytes = randomBytes(20, 5);
        String fileId = transfer.store(bytes, "w.txt", "h5");
        openTransferList().downLoad(Collections.singletonList(h5Row(fileId, "w", "txt", bytes.length)));
        DownloadInfo row = (DownloadInfo) rows(DownFragment.getINSTANCE()).get(1);

        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        // While the prompt is open the row stays in state 0 and no transfer has started.
        assertEquals(0, row.getState());
        PageTestAccess.clickPositive(prompt);
        PageTestAccess.await(() -> row.getState() == 1, 20);
        // After the user agrees, the Wi-Fi-only flag is expected to be off.
        assertFalse(DataManager.getInstance().getMMKV().decodeBool("wifi", false));
    }

    @Test
    public void clearCache_emptiesTheLists() throws Exception {
        byte[] bytes = randomBytes(10, 6);
        String fileId = transfer.store(bytes, "c.txt", "h6");
        openTransferList().downLoad(Collections.singletonList(h5Row(fileId, "c", "txt", bytes.length)));
        // Waits for both the row count and a finished state, so the clear below acts on a
        // completed download.
        PageTestAccess.await(() -> rows(DownFragment.getINSTANCE()).size() == 2
                && ((DownloadInfo) rows(DownFragment.getINSTANCE()).get(1)).getState() == 1, 20);

        // Posts the clear-cache event on the app's bus. The list then empties and shows its empty
        // view.
        MyLiveDataBus.getInstance().post("_clear_Cache", null);
        PageTestAccess.await(() -> rows(DownFragment.getINSTANCE()).isEmpty(), 5);
        assertEquals(View.VISIBLE, DownFragment.getINSTANCE().requireView().findViewById(R.id.empty).getVisibility());
    }

    /**
     * EventBus needs a public class and public subscriber method to deliver NeedLogin. The flag is
     * volatile because the await lambda reads it while the event may be posted on another thread.
     */
    public static final class LoginWatch {
        volatile boolean asked;

        @Subscribe
        public void on(NeedLogin event) {
            asked = true;
        }
    }

    @Test
    public void needLogin_aSignedOutTokenAsksForLogin() throws Exception {
        // Invalidates the signed-in token on the server, so the download's first request is
        // refused.
        Accounts.of(server).expire(PageTestAccess.token);
        LoginWatch watch = new LoginWatch();
        EventBus.getDefault().register(watch);
        try {
            String fileId = transfer.store(randomBytes(10, 7), "n.txt", "h7");
            openTransferList().downLoad(Collections.singletonList(h5Row(fileId, "n", "txt", 10)));
            PageTestAccess.await(() -> watch.asked, 10);
        } finally {
            // Unregistering in finally keeps this watcher out of later tests even when the await
            // fails.
            EventBus.getDefault().unregister(watch);
        }
    }

    @Test
    public void transferUtils_hashAndIcons() throws Exception {
        Context ctx = ApplicationProvider.getApplicationContext();
        byte[] small = "hello".getBytes();
        File f = new File(ctx.getCacheDir(), "s.txt");
        Files.write(f.toPath(), small);
        StringBuilder hex = new StringBuilder();
        // Builds the lowercase two-digit hex MD5 of the bytes, the format fileMD5 must return.
        for (byte b : MessageDigest.getInstance("MD5").digest(small)) hex.append(String.format("%02x", b));
        assertEquals(hex.toString(), TransmissionUtils.fileMD5(f.getAbsolutePath()));
        assertEquals(R.mipmap.file_icon_pdf, FileIcon.getFileIcon("pdf"));
    }
}
