/*
 * These tests move note data between the device and the servers. They cover YsOSSEngine's chunked
 * upload, download and cloud-space save, NetworkSyncUtils pulling a notebook's notes down, and
 * UpdateUtils pushing a local note up. The helpers build notebook beans from the local table,
 * three-dot strokes and seeded random files. Server-side results are checked directly in the
 * NoteApi maps for files, cloud entries and notes. Steps that depend on the upload channel retry
 * through await, because the channel becomes ready only some time after init.
 */
package com.lorvavo.ysnotesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.lorvavo.ysnotesdk.db.DotDbDao;
import com.lorvavo.ysnotesdk.db.NoteBookDbDao;
import com.lorvavo.ysnotesdk.db.NoteDbDao;
import com.lorvavo.ysnotesdk.db.bean.DotDb;
import com.lorvavo.ysnotesdk.db.bean.NoteBookDb;
import com.lorvavo.ysnotesdk.db.bean.NoteDb;
import com.lorvavo.ysnotesdk.main.ui.binder.YsNoteBookBean;
import com.lorvavo.ysnotesdk.main.utils.NetworkSyncUtils;
import com.lorvavo.ysnotesdk.main.utils.SmartPenModuleUtils;
import com.lorvavo.ysnotesdk.main.utils.SmartPenWriterUtils;
import com.lorvavo.ysnotesdk.main.utils.UpdateUtils;
import com.lorvavo.ysnotesdk.main.utils.YsSharePreferenceHelper;
import com.lorvavo.ysnotesdk.oss.engine.YsOSSEngine;
import com.lorvavo.ysnotesdk.oss.utlis.ZipUtils;
import com.ys100.server.NoteApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Files to and from the upload and cloud servers, and notes synced down from and up to the note server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SyncTest extends NotesTestSupport {

    /**
     * Takes the first stored notebook of the given type, so home() must have synced notebooks
     * first; with none, get(0) throws. The local row id becomes the bean's string id.
     */
    private YsNoteBookBean book(int type) {
        NoteBookDb b = db().getNoteBookDbDao().queryBuilder().where(NoteBookDbDao.Properties.BookType.eq(type)).list().get(0);
        return new YsNoteBookBean(String.valueOf(b.getBookId()), b.getBookFkcode(), b.getBookName(), b.getBookIcon(), type);
    }

    /**
     * Builds three dot rows for one note and page that differ only in values derived from i (1000
     * to 1002, then 10, 30 and 50, then 0 to 2). Tests count these rows to prove that strokes
     * travelled with a note.
     */
    private static List<DotDb> stroke(String noteId, int page) {
        List<DotDb> dots = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            dots.add(new DotDb(null, 0, 0, 0, 1, page, 1000 + i, 10 + 20 * i, 20, 0, 0, 300, 0, i, 0, 0, noteId, "000000", 1, 0));
        }
        return dots;
    }

    /**
     * Seeding Random with the size gives the same bytes for the same size on every run. The file
     * goes into the app cache dir and overwrites any earlier one with that name.
     */
    private File file(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        File f = new File(app.getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    /** The upload channel arrives asynchronously after init; uploads fail until then. */
    private String upload(File f) throws Exception {
        // The assignment inside the lambda keeps the latest uuid. An empty result means the upload
        // failed, and await tries again until its 15-second limit.
        String[] uuid = new String[1];
        await("the upload", () -> !(uuid[0] = YsOSSEngine.getInstance().uploadSync(f.getPath())).isEmpty());
        return uuid[0];
    }

    @Test
    public void ossEngineUploadsInChunksDownloadsAndSavesToTheCloudSpace() throws Exception {
        YsOSSEngine.getInstance().init(app, ACCOUNT, ACCOUNT);
        File big = file("big.bin", 2 * 1024 * 1024 + 123);          // three chunks
        String uuid = upload(big);
        // The bytes the server reassembled from the chunks must equal the original file exactly.
        assertArrayEquals(Files.readAllBytes(big.toPath()), Files.readAllBytes(api.files.get(uuid)));
        assertEquals(uuid, YsOSSEngine.getInstance().uploadSync(big.getPath()));   // already held: not sent again
        File zeroLed = new File(app.getCacheDir(), "z.txt");
        Files.write(zeroLed.toPath(), "note-14".getBytes("UTF-8"));                // its MD5 begins with 0
        assertArrayEquals(Files.readAllBytes(zeroLed.toPath()), Files.readAllBytes(api.files.get(upload(zeroLed))));

        // The target sits in a down directory not created by the test. Success is both a true
        // result and bytes identical to the uploaded file.
        File back = new File(app.getCacheDir(), "down/big.bin");
        assertTrue(YsOSSEngine.getInstance().downloadSync(uuid, back.getPath()));
        assertArrayEquals(Files.readAllBytes(big.toPath()), Files.readAllBytes(back.toPath()));

        File note = file("n.ysnote", 5000);
        // The result is a comma-separated pair: the file info id first, then the cloud file key
        // used in api.cloud. The empty fifth argument asks for a new cloud file.
        String[] saved = YsOSSEngine.getInstance().uploadAndPushCloudSync("收藏-周报", note.getPath(), "0", "ysnote", "",
                "ysnote", "application/zip").split(",");
        NoteApi.CloudFile inCloud = api.cloud.get(saved[1]);
        assertEquals(saved[0], inCloud.fileinfoId);
        assertEquals("收藏-周报", inCloud.name);
        assertEquals(ACCOUNT, inCloud.username);

        Files.write(note.toPath(), new byte[]{1, 2, 3});            // edited: the same cloud file is replaced
        // Passing the earlier cloud key as that argument keeps the key but points it at a new file
        // info id.
        String[] replaced = YsOSSEngine.getInstance().uploadAndPushCloudSync("收藏-周报", note.getPath(), "0", "ysnote", saved[1],
                "ysnote", "application/zip").split(",");
        assertEquals(saved[1], replaced[1]);
        assertNotEquals(saved[0], replaced[0]);
        assertEquals(replaced[0], api.cloud.get(saved[1]).fileinfoId);
    }

    @Test
    public void noteSyncDownFetchesNewNotesWithTheirStrokesAndTakesNewerTitles() throws Exception {
        // home() logs in and syncs notebooks, so book(1) can be found locally.
        home();
        YsOSSEngine.getInstance().init(app, ACCOUNT, ACCOUNT);
        // a note written on another phone: its .ysnote (a zip of the "location" file) is on the upload server
        SmartPenWriterUtils.write("elsewhere", stroke("elsewhere", 4));
        String zip = SmartPenModuleUtils.getInstance().getUserSavePath() + "/elsewhere.ysnote";
        ZipUtils.zip(SmartPenModuleUtils.getInstance().getNoteSavePath("elsewhere"), zip);
        NoteApi.Note n = new NoteApi.Note();
        n.noteFkcode = "n-remote";
        n.userFkcode = api.users.get(ACCOUNT).userFkcode;
        n.bookFkcode = book(1).getBookFkcode();
        n.title = "远程笔记";
        n.noteType = 1;
        n.codeType = 1;
        n.createTime = n.updateTime = 1700000000L;
        // dataUrl is the uuid the upload server returned, which the sync downloads the zip by.
        n.dataUrl = upload(new File(zip));
        api.notes.put(n.noteFkcode, n);

        Boolean[] done = new Boolean[1];
        // The callback gets true when the sync stored something new or changed.
        NetworkSyncUtils.getInstance().getNoteList(book(1), ok -> done[0] = ok);
        await("the note list", () -> done[0] != null);
        assertTrue(done[0]);
        NoteDb local = db().getNoteDbDao().queryBuilder().where(NoteDbDao.Properties.NoteId.eq("n-remote")).unique();
        assertEquals("远程笔记", local.getTitle());
        assertTrue(local.getIsSync());
        assertEquals(3, db().getDotDbDao().queryBuilder().where(DotDbDao.Properties.NoteId.eq("n-remote")).count());
        // Only the suffix is checked: page 4 comes from stroke with page 4.
        assertTrue(new File(SmartPenModuleUtils.getInstance().getNoteSavePath("n-remote")).list()[0].endsWith("-4-1.png"));

        n.title = "远程笔记（改）";                                   // renamed later on the server
        // An updateTime 100 seconds after the first makes the server copy newer, so the second
        // sync takes its title.
        n.updateTime = 1700000100L;
        done[0] = null;
        NetworkSyncUtils.getInstance().getNoteList(book(1), ok -> done[0] = ok);
        await("the second sync", () -> done[0] != null);
        assertTrue(done[0]);
        assertEquals("远程笔记（改）", db().getNoteDbDao().queryBuilder().where(NoteDbDao.Properties.NoteId.eq("n-remote")).unique().getTitle());

        done[0] = null;                                             // nothing newer: nothing to update
        NetworkSyncUtils.getInstance().getNoteList(book(1), ok -> done[0] = ok);
        await("the third sync", () -> done[0] != null);
        // The third sync has nothing newer, so the callback gets false.
        assertFalse(done[0]);
    }

    @Test
    public void noteSyncUpAddsANewNoteThenUpdatesIt() throws Exception {
        home();
        YsNoteBookBean book = book(1);
        String id = "local-1";
        NoteDb note = new NoteDb(null, book.getBookId(), ACCOUNT, id, "周报", 1, 1700000000L, 1700000000L,
                SmartPenModuleUtils.getInstance().getNoteSavePath(id), 1, false, null, false, 1);
        db().getNoteDbDao().insert(note);
        db().getDotDbDao().insertInTx(stroke(id, 0));
        Boolean[] ok = new Boolean[1];
        Handler main = new Handler(Looper.getMainLooper());
        // The whole sync is repeated inside await until it reports true, because the upload
        // channel may not be ready yet. Each attempt clears ok and waits for its own callback.
        await("the upload channel", () -> {
            ok[0] = null;
            new UpdateUtils(note, book, main, r -> ok[0] = r).start();
            await("the sync", () -> ok[0] != null);
            return ok[0];
        });
        NoteApi.Note added = api.notes.get(note.getNoteId());           // the server's id replaced the local one
        assertEquals("周报", added.title);
        assertEquals(book.getBookFkcode(), added.bookFkcode);
        assertEquals(YsSharePreferenceHelper.getInstance().getStringValue("ys_note_user_fk_code"), added.userFkcode);
        // The same NoteDb object is updated in place: it is marked synced, and its note id now
        // holds the server's id, which the dots also moved to.
        assertTrue(note.getIsSync());
        assertEquals(3, db().getDotDbDao().queryBuilder().where(DotDbDao.Properties.NoteId.eq(added.noteFkcode)).count());
        String cloudFile = added.images;
        // images holds the cloud file key, and that cloud entry points at the note's uploaded
        // data.
        assertEquals(added.dataUrl, api.cloud.get(cloudFile).fileinfoId);

        note.setTitle("周报（终稿）");
        // The second stroke, on page 1, is stored under the server id the note now carries.
        db().getDotDbDao().insertInTx(stroke(note.getNoteId(), 1));
        ok[0] = null;
        new UpdateUtils(note, book, main, r -> ok[0] = r).start();
        await("the update", () -> ok[0] != null);
        assertTrue(ok[0]);
        // added is the object held in the server map, so it shows the update without another
        // lookup.
        assertEquals("周报（终稿）", added.title);
        assertEquals(cloudFile, added.images);                          // the same cloud-space file, replaced
        assertEquals(added.dataUrl, api.cloud.get(cloudFile).fileinfoId);
        // A single note with the title prefix shows the second sync edited the note instead of
        // adding one.
        assertEquals(1, api.notes.values().stream().filter(x -> x.title.startsWith("周报")).count());
    }
}
