/*
 * Robolectric tests with native graphics for the notebook's note list, the offline-dots preview
 * and merge picker, and the note editor. The editor tests cover rename, colour, the eraser and the
 * check for writing in another notebook, along with stroke playback and text recognition. Helpers
 * build the data directly through the DAOs. book() reads the first stored notebook of a type,
 * localNote() inserts a note for ACCOUNT, and stroke() and offlineStroke() insert three-dot
 * strokes. notebookWithServerNote() puts a note into api's notes map and waits for the list to
 * show it. Screens start from intents that carry the notebook bean, and asynchronous results are
 * awaited by condition.
 */
package com.lorvavo.ysnotesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorvavo.ysnotesdk.bluetooth.common.bean.MyDot;
import com.lorvavo.ysnotesdk.bluetooth.engine.SmartEngine;
import com.lorvavo.ysnotesdk.db.DotDbDao;
import com.lorvavo.ysnotesdk.db.NoteBookDbDao;
import com.lorvavo.ysnotesdk.db.NoteDbDao;
import com.lorvavo.ysnotesdk.db.OfflineDotDbDao;
import com.lorvavo.ysnotesdk.db.bean.DotDb;
import com.lorvavo.ysnotesdk.db.bean.NoteBookDb;
import com.lorvavo.ysnotesdk.db.bean.NoteDb;
import com.lorvavo.ysnotesdk.db.bean.OfflineDotDb;
import com.lorvavo.ysnotesdk.main.ui.activity.EditYsNoteBookActivity2;
import com.lorvavo.ysnotesdk.main.ui.activity.GetTextActivity;
import com.lorvavo.ysnotesdk.main.ui.activity.PlaybackActivity;
import com.lorvavo.ysnotesdk.main.ui.activity.PreviewOfflineNoteActivity2;
import com.lorvavo.ysnotesdk.main.ui.activity.YsNoteBookListActivity;
import com.lorvavo.ysnotesdk.main.ui.binder.YsNoteBookBean;
import com.lorvavo.ysnotesdk.main.utils.ReceiveDotUtils;
import com.lorvavo.ysnotesdk.main.utils.SmartPenModuleUtils;
import com.lorvavo.ysnotesdk.main.utils.YsSharePreferenceHelper;
import com.ys100.server.NoteApi;
import com.tqltech.tqlpencomm.Dot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.UUID;

/** A notebook's notes, the offline preview and picker, and the note editor with its tools. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest extends NotesTestSupport {

    /**
     * get(0) throws when no notebook of the type is stored. The bean takes the numeric book id as
     * a string, together with the requested type.
     */
    private YsNoteBookBean book(int type) {
        NoteBookDb b = db().getNoteBookDbDao().queryBuilder().where(NoteBookDbDao.Properties.BookType.eq(type)).list().get(0);
        return new YsNoteBookBean(String.valueOf(b.getBookId()), b.getBookFkcode(), b.getBookName(), b.getBookIcon(), type);
    }

    /**
     * Each call gets a fresh UUID as the note id, and the note takes the book's id and type. Both
     * of its times are the current time in seconds (millis / 1000), and its save path comes from
     * getNoteSavePath for that id. noteType 1 marks the normal notes; the picker test adds a type
     * 2 note to be left out.
     */
    private NoteDb localNote(YsNoteBookBean book, String title, int noteType) {
        String id = UUID.randomUUID().toString();
        NoteDb note = new NoteDb(null, book.getBookId(), ACCOUNT, id, title, book.getBookType(), System.currentTimeMillis() / 1000,
                System.currentTimeMillis() / 1000, SmartPenModuleUtils.getInstance().getNoteSavePath(id), 1, false, null, false, noteType);
        db().getNoteDbDao().insert(note);
        return note;
    }

    /** A stroke of three points across the page (down, move, up). */
    private void stroke(String noteId, int book, int page) {
        int[] types = {0, 1, 2};
        for (int i = 0; i < 3; i++) {
            // Per dot, the two varying fields step by 100 and by 20, so i = 2 gives 1200 and 50.
            // Every dot carries the note id, which is what dotsOf() counts by.
            db().getDotDbDao().insert(new DotDb(null, 0, 0, 0, book, page, 1000 + 100 * i, 10 + 20 * i, 20, 0, 0, 300, 0,
                    types[i], 0, 0, noteId, "000000", 1, 0));
        }
    }

    /**
     * Counts the dot rows of one note; tests wait on it for strokes being stored, merged or
     * cleared.
     */
    private long dotsOf(String noteId) {
        return db().getDotDbDao().queryBuilder().where(DotDbDao.Properties.NoteId.eq(noteId)).count();
    }

    private void offlineStroke(int book, int page) {
        for (int i = 0; i < 3; i++) {
            // Offline dots carry ACCOUNT and no note id. Where stroke() passes types[i], this
            // passes i itself, giving the same 0, 1, 2. The varying fields step by 1 and by 20.
            db().getOfflineDotDbDao().insert(new OfflineDotDb(null, 0, 0, 0, book, page, 1000 + i, 10 + 20 * i, 20, 0, 0, 300, 0,
                    i, 0, 0, "000000", 1, 0, ACCOUNT));
        }
    }

    /** Notebook 1's notes screen, once a note that only the server had has synced into it. */
    private YsNoteBookListActivity notebookWithServerNote(String id, String title) throws Exception {
        // The server note is tied to this account's user code and to notebook 1's code, so it
        // belongs to the notebook whose list screen is opened below.
        NoteApi.Note onServer = new NoteApi.Note();
        onServer.noteFkcode = id;
        onServer.userFkcode = api.users.get(ACCOUNT).userFkcode;
        onServer.bookFkcode = book(1).getBookFkcode();
        onServer.title = title;
        onServer.noteType = 1;
        onServer.createTime = onServer.updateTime = 1700000000L;
        api.notes.put(id, onServer);
        YsNoteBookListActivity list = launch(YsNoteBookListActivity.class, with(YsNoteBookListActivity.class, book(1))).get();
        RecyclerView notes = list.findViewById(R.id.rlView);
        // Waits until the adapter holds exactly the one synced note before handing the screen
        // back.
        await("the synced note", () -> notes.getAdapter().getItemCount() == 1);
        return list;
    }

    private static Intent with(Class<? extends Activity> screen, YsNoteBookBean book) {
        // The notebook bean travels under the intent_book_data extra, which each screen launched
        // here reads.
        return new Intent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), screen).putExtra("intent_book_data", book);
    }

    /**
     * Puts the pen's address in range and connects, then drains queued work and advances the clock
     * half a second, so that work posted with a delay runs too.
     */
    private void connectPen() {
        penInRange(PEN_MAC);
        SmartEngine.getInstance().connect(PEN_MAC);
        idle();
        idleFor(Duration.ofMillis(500));
    }

    private static void layOut(View v) {
        // RecyclerView creates no child views without a layout pass, so an exact 480 x 1600
        // measure and layout is needed before getChildAt can return a row.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 1600);
    }

    @Test
    public void notebookNotesListsTheSyncedNotesAndAddsOneWithThePen() throws Exception {
        home();
        YsNoteBookListActivity list = notebookWithServerNote("n-server", "会议记录");
        RecyclerView notes = list.findViewById(R.id.rlView);
        layOut(notes);
        assertEquals("会议记录", ((TextView) notes.getChildAt(0).findViewById(R.id.tvName)).getText().toString());

        list.findViewById(R.id.btnAdd).performClick();      // no pen yet: the connect tip
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_connect));
        connectPen();
        list.findViewById(R.id.btnAdd).performClick();
        // Peeking does not consume the intent, so the same intent is taken and checked next.
        await("the editor", () -> shadowOf(list).peekNextStartedActivity() != null);
        Intent editor = shadowOf(list).getNextStartedActivity();
        assertEquals(EditYsNoteBookActivity2.class.getName(), editor.getComponent().getClassName());
        // The new note is looked up by the id the editor intent carries, so the intent and the
        // stored row must agree.
        NoteDb created = db().getNoteDbDao().queryBuilder().where(NoteDbDao.Properties.NoteId.eq(editor.getStringExtra("intent_note_id"))).unique();
        assertEquals(1, created.getBookType());
        assertTrue(created.getTitle().endsWith("分笔记"));
    }

    @Test
    public void notebookNotesDeleteRemovesTheNoteItsDotsAndTheServerCopy() throws Exception {
        home();
        YsNoteBookListActivity list = notebookWithServerNote("n-gone", "旧笔记");
        RecyclerView notes = list.findViewById(R.id.rlView);
        // Dots are added under the server note's id so the delete can be seen removing them too.
        stroke("n-gone", 1, 0);
        layOut(notes);
        notes.getChildAt(0).findViewById(R.id.rightMenu).performClick();
        // Confirming starts the delete, whose three effects are checked in turn: the api copy, the
        // note's dots and the local row.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_confirm).performClick();
        await("the server copy gone", () -> !api.notes.containsKey("n-gone"));
        await("its dots gone", () -> dotsOf("n-gone") == 0);
        assertNull(db().getNoteDbDao().queryBuilder().where(NoteDbDao.Properties.NoteId.eq("n-gone")).unique());
        assertEquals(app.getString(R.string.smartpen_notebook_delete_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlinePreviewShowsThePagesAndCreatesANoteFromThem() throws Exception {
        home();
        // Three offline dots on book 1, page 5 make the single page the preview must show.
        offlineStroke(1, 5);
        PreviewOfflineNoteActivity2 preview = Robolectric.buildActivity(PreviewOfflineNoteActivity2.class,
                with(PreviewOfflineNoteActivity2.class, book(1))).setup().get();
        ViewPager pages = preview.findViewById(R.id.viewPager);
        await("the offline page", () -> pages.getAdapter().getCount() == 1);
        assertFalse(preview.findViewById(R.id.btnMerge).isEnabled());     // no note of this notebook yet
        // Creating turns the offline dots into a new note. The editor intent carries that note's
        // id and the merge flag, the note then holds all three dots, and the offline table
        // empties.
        preview.findViewById(R.id.btnCreate).performClick();
        await("the editor", () -> shadowOf(preview).peekNextStartedActivity() != null);
        Intent editor = shadowOf(preview).getNextStartedActivity();
        assertTrue(editor.getBooleanExtra("intent_note_is_merage", false));
        assertEquals(3, dotsOf(editor.getStringExtra("intent_note_id")));
        await("the offline dots cleared", () -> db().getOfflineDotDbDao().count() == 0);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void offlinePreviewLeftWithOkDropsTheOfflineNotes() throws Exception {
        home();
        offlineStroke(1, 5);
        PreviewOfflineNoteActivity2 preview = Robolectric.buildActivity(PreviewOfflineNoteActivity2.class,
                with(PreviewOfflineNoteActivity2.class, book(1))).setup().get();
        await("the offline page", () -> ((ViewPager) preview.findViewById(R.id.viewPager)).getAdapter().getCount() == 1);
        // Back first raises a warning dialog; confirming it drops the offline dots and closes the
        // preview.
        preview.onBackPressed();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("退出会无法保存离线笔记", ((TextView) tip.findViewById(R.id.text_content)).getText().toString());
        tip.findViewById(R.id.text_confirm).performClick();
        await("the offline dots dropped", () -> db().getOfflineDotDbDao().count() == 0);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void notebookPickerMergesTheOfflineDotsIntoAChosenNote() throws Exception {
        home();
        // One normal note is the merge target; the type 2 note beside it is there to be left out.
        NoteDb chosen = localNote(book(1), "周报", 1);
        localNote(book(1), "我的我的收藏", 2);
        offlineStroke(1, 5);
        PreviewOfflineNoteActivity2 preview = Robolectric.buildActivity(PreviewOfflineNoteActivity2.class,
                with(PreviewOfflineNoteActivity2.class, book(1))).setup().get();
        preview.findViewById(R.id.btnMerge).performClick();
        // The preview starts the picker for a result; that intent is replayed into the list
        // screen, which then works as a picker.
        Intent pick = shadowOf(preview).getNextStartedActivityForResult().intent;
        YsNoteBookListActivity picker = launch(YsNoteBookListActivity.class, pick).get();
        RecyclerView notes = picker.findViewById(R.id.rlView);
        await("the normal notes", () -> notes.getAdapter().getItemCount() == 1);   // the special note is not offered
        // In picker mode the add button is hidden, but it keeps its place in the layout.
        assertEquals(View.INVISIBLE, picker.findViewById(R.id.btnAdd).getVisibility());
        layOut(notes);
        notes.getChildAt(0).findViewById(R.id.root).performClick();
        await("the editor", () -> shadowOf(picker).peekNextStartedActivity() != null);
        Intent editor = shadowOf(picker).getNextStartedActivity();
        // Picking opens the editor on the chosen note with the merge flag, and the three offline
        // dots are now stored under that note's id.
        assertEquals(chosen.getNoteId(), editor.getStringExtra("intent_note_id"));
        assertTrue(editor.getBooleanExtra("intent_note_is_merage", false));
        assertEquals(3, dotsOf(chosen.getNoteId()));
    }

    @Test
    public void noteEditorDrawsLiveWritingSavesThePageAndSyncsToTheCloud() throws Exception {
        home();
        connectPen();
        // Three pen dots on book 1, page 2 form one stroke. With no editor open, this live writing
        // leads to a note and to the editor being started from the application context.
        pen().writeDot(dot(1, 2, 10, 10, Dot.DotType.PEN_DOWN, 1000));
        pen().writeDot(dot(1, 2, 30, 12, Dot.DotType.PEN_MOVE, 1050));
        pen().writeDot(dot(1, 2, 50, 14, Dot.DotType.PEN_UP, 1100));
        await("the editor", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        String noteId = intent.getStringExtra("intent_note_id");
        // Robolectric records started activities without creating them, so the captured intent is
        // launched by hand.
        ActivityController<EditYsNoteBookActivity2> controller = launch(EditYsNoteBookActivity2.class, intent);
        EditYsNoteBookActivity2 editor = controller.get();
        await("the strokes stored", () -> dotsOf(noteId) == 3);

        editor.onBackPressed();                              // back to the page preview: the page is saved
        await("the page image", () -> {
            // One written page should give one image in the note's save path. listFiles() returns
            // null while the directory does not exist, hence the null check.
            File[] files = new File(SmartPenModuleUtils.getInstance().getNoteSavePath(noteId)).listFiles();
            return files != null && files.length == 1;
        });
        ViewPager pages = editor.findViewById(R.id.viewPager);
        await("the preview", () -> pages.getAdapter().getCount() == 1);

        editor.onBackPressed();                              // edited: offer to sync to the cloud space
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否需要同步到云空间？", ((TextView) ask.findViewById(R.id.text_content)).getText().toString());
        ask.findViewById(R.id.text_confirm).performClick();
        // The editor finishes once the sync is done, so isFinishing serves as the wait condition.
        await("the sync", editor::isFinishing);
        // The test does not know the synced note's server id, so the note is found by title; get()
        // fails if none matches.
        NoteApi.Note synced = api.notes.values().stream().filter(n -> "我的我的收藏".equals(n.title)).findFirst().get();
        // The note's data was uploaded under dataUrl, and the cloud entry stored under images
        // refers to that same file id.
        assertTrue(api.files.containsKey(synced.dataUrl));
        assertEquals(synced.dataUrl, api.cloud.get(synced.images).fileinfoId);
        NoteDb local = db().getNoteDbDao().queryBuilder().where(NoteDbDao.Properties.NoteId.eq(synced.noteFkcode)).unique();
        // After the sync the local row is marked as synced and still holds its three dots.
        assertTrue(local.getIsSync());
        assertEquals(3, dotsOf(synced.noteFkcode));
            }

    @Test
    public void editorForANoteThatIsNotStoredClosesOnBack() throws Exception {
        home();
        // The note id matches no stored row, so the editor has no note to show.
        Intent intent = with(EditYsNoteBookActivity2.class, book(1)).putExtra("intent_note_id", "not-stored");
        EditYsNoteBookActivity2 editor = launch(EditYsNoteBookActivity2.class, intent).get();
        // A single back press is enough to finish.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    /** The editor opened on a page of a local note, as a tap in the page preview leaves it. */
    private ActivityController<EditYsNoteBookActivity2> editorOn(NoteDb note, YsNoteBookBean book) throws Exception {
        Intent intent = with(EditYsNoteBookActivity2.class, book).putExtra("intent_note_id", note.getNoteId());
        ActivityController<EditYsNoteBookActivity2> controller = launch(EditYsNoteBookActivity2.class, intent);
        // The editor first shows the page preview; onChosePage(0) acts as the tap on the first
        // page, then the test waits for the page's spView.
        await("the page preview", () -> controller.get().findViewById(R.id.viewPager) != null);
        controller.get().onChosePage(0);
        await("the page", () -> controller.get().findViewById(R.id.spView) != null);
        return controller;
    }

    /** The page being edited (the editor's fragment; the page preview's toolbar has the same ids). */
    private static View page(EditYsNoteBookActivity2 editor) {
        // Visibility together with the spView lookup singles out the page fragment in the fragment
        // manager's list; if no fragment passes both, the method throws.
        for (androidx.fragment.app.Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView().findViewById(R.id.spView) != null) return f.getView();
        }
        throw new AssertionError("no page open");
    }

    @Test
    public void editorToolsOfferRenamePlaybackAndRecognition() throws Exception {
        home();
        NoteDb note = localNote(book(1), "周报", 1);
        stroke(note.getNoteId(), 1, 0);
        ActivityController<EditYsNoteBookActivity2> controller = editorOn(note, book(1));
        EditYsNoteBookActivity2 editor = controller.get();
        // imgRight1 on the page's toolbar opens a popup menu, which is read back as the latest
        // popup window.
        page(editor).findViewById(R.id.imgRight1).performClick();
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.tvBackPlay).performClick();
        Intent playback = shadowOf(editor).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), playback.getComponent().getClassName());
        // Playback receives page index 0 under INTENT_PAGE_ID; the default of -1 would expose a
        // missing extra.
        assertEquals(0, playback.getIntExtra("INTENT_PAGE_ID", -1));
        // The menu's content view is reused for the recognition item.
        menu.findViewById(R.id.tvGetText).performClick();
        assertEquals(GetTextActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
            }

    @Test
    public void renameNoteSavesTheNewTitleAndRefusesAnEmptyOne() throws Exception {
        home();
        NoteDb note = localNote(book(1), "周报", 1);
        ActivityController<EditYsNoteBookActivity2> controller = editorOn(note, book(1));
        EditYsNoteBookActivity2 editor = controller.get();
        page(editor).findViewById(R.id.imgRight1).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tvEditName).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.etClassName);
        assertEquals("周报", name.getText().toString());
        // A title of spaces only is refused: the toast appears and the dialog stays open, so
        // whitespace counts as empty.
        name.setText("  ");
        rename.findViewById(R.id.tvConfirm).performClick();
        assertEquals(app.getString(R.string.smartpen_tips_ble_not_title), ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        name.setText("第一周周报");
        rename.findViewById(R.id.tvConfirm).performClick();
        // The new title shows on the page toolbar and is already written to the note row.
        assertEquals("第一周周报", ((TextView) page(editor).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("第一周周报", db().getNoteDbDao().queryBuilder().where(NoteDbDao.Properties.NoteId.eq(note.getNoteId())).unique().getTitle());
            }

    @Test
    public void colorChooseColoursTheNextStrokes() throws Exception {
        home();
        NoteDb note = localNote(book(1), "周报", 1);
        ActivityController<EditYsNoteBookActivity2> controller = editorOn(note, book(1));
        EditYsNoteBookActivity2 editor = controller.get();
        // The colour chooser is a DialogFragment, found by its tag after idle() lets the fragment
        // transaction run.
        editor.findViewById(R.id.btnColors).performClick();
        idle();
        DialogFragment colors = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("mChooseColorDialog");
        // Picking img3 closes the chooser; the choice becomes visible only in the colour stored
        // with the next stroke.
        colors.getDialog().findViewById(R.id.img3).performClick();
        idle();
        assertFalse(colors.isAdded());
        // A pen-down dot on book 1, page 0 goes straight to ReceiveDotUtils, with no pen
        // connection involved.
        MyDot blue = new MyDot(dot(1, 0, 40, 40, Dot.DotType.PEN_DOWN, 2000));
        ReceiveDotUtils.getInstance().addDot(blue);
        await("the stroke stored", () -> dotsOf(note.getNoteId()) == 1);
        // The stored colour is compared in lower case, so a hex string saved in either case
        // passes.
        assertEquals("1e88e5", db().getDotDbDao().queryBuilder().where(DotDbDao.Properties.NoteId.eq(note.getNoteId())).unique().getColor().toLowerCase());
            }

    @Test
    public void eraserConfigRemembersTheSizeAndClearsThePage() throws Exception {
        home();
        NoteDb note = localNote(book(1), "周报", 1);
        stroke(note.getNoteId(), 1, 0);
        ActivityController<EditYsNoteBookActivity2> controller = editorOn(note, book(1));
        EditYsNoteBookActivity2 editor = controller.get();
        editor.findViewById(R.id.btnEraser).performClick();
        idle();
        DialogFragment eraser = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("mEraserConfigDialog");
        // Choosing dv3 stores eraser size 2 under the user's code plus _ysnote_eraser. It is read
        // back with a default of 1, so an unsaved value fails the check.
        eraser.getDialog().findViewById(R.id.dv3).performClick();
        idle();
        String user = YsSharePreferenceHelper.getInstance().getStringValue("ys_note_user_fk_code");
        assertEquals(2, YsSharePreferenceHelper.getInstance().getIntValue(user + "_ysnote_eraser", 1));
        // The eraser button is pressed again, and the earlier fragment's dialog is used to reach
        // the delete button.
        editor.findViewById(R.id.btnEraser).performClick();
        idle();
        eraser.getDialog().findViewById(R.id.btnDelete).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Delete asks first; confirming removes every dot of the note.
        assertEquals(app.getString(R.string.smartpen_dialog_connect_tip_text3), ((TextView) confirm.findViewById(R.id.text_content)).getText().toString());
        confirm.findViewById(R.id.text_confirm).performClick();
        await("the page cleared", () -> dotsOf(note.getNoteId()) == 0);
            }

    @Test
    public void editorWarnsWhenThePenWritesInAnotherNotebook() throws Exception {
        home();
        NoteDb note = localNote(book(1), "周报", 1);
        ActivityController<EditYsNoteBookActivity2> controller = editorOn(note, book(1));
        // The dot is for notebook 7, while the open note belongs to notebook 1.
        ReceiveDotUtils.getInstance().addDot(new MyDot(dot(7, 0, 40, 40, Dot.DotType.PEN_DOWN, 2000)));
        await("the notice", () -> {
            // Each poll advances the clock by 100 ms so that a notice shown after a delay is
            // reached; the dialog and its text view may not exist yet, hence the null checks.
            idleFor(Duration.ofMillis(100));
            Dialog d = ShadowDialog.getLatestDialog();
            TextView t = d == null ? null : d.findViewById(R.id.tv_content);
            return t != null && app.getString(R.string.smartpen_tips_ble_not_note).contentEquals(t.getText());
        });
        // The stray dot is not stored under the note.
        assertEquals(0, dotsOf(note.getNoteId()));
            }

    @Test
    public void playbackReplaysThePageAndStopsAtItsEnd() throws Exception {
        home();
        NoteDb note = localNote(book(1), "周报", 1);
        stroke(note.getNoteId(), 1, 0);
        Intent intent = new Intent(app, PlaybackActivity.class).putExtra("intent_note_id", note.getNoteId())
                .putExtra("intent_book_type", 1).putExtra("INTENT_PAGE_ID", 0);
        PlaybackActivity playback = launch(PlaybackActivity.class, intent).get();
        ImageView play = playback.findViewById(R.id.ivToolBarRight);
        Thread.sleep(200);                                   // the page's dots are read on the IO pool
        play.performClick();
        // The play icon's tag is true during the replay and turns false at its end, which the wait
        // watches for.
        assertEquals(true, play.getTag());
        await("the end of the replay", () -> Boolean.FALSE.equals(play.getTag()));
        // without a page there is nothing to replay
        assertTrue(launch(PlaybackActivity.class, new Intent(app, PlaybackActivity.class)
                .putExtra("intent_note_id", note.getNoteId()).putExtra("intent_book_type", 1)).get().isFinishing());
    }

    @Test
    public void textRecognitionShowsTheRecognisedText() throws Exception {
        home();
        NoteDb note = localNote(book(1), "周报", 1);
        stroke(note.getNoteId(), 1, 0);
        Intent intent = new Intent(app, GetTextActivity.class).putExtra("intent_note_id", note.getNoteId())
                .putExtra("intent_book_type", 1).putExtra("INTENT_PAGE_ID", 0);
        GetTextActivity recognize = launch(GetTextActivity.class, intent).get();
        TextView text = recognize.findViewById(R.id.tvGetText);
        await("the text", () -> text.getText().length() > 0);
        // The single three-dot stroke is recognised as the one character asserted here.
        assertEquals("一", text.getText().toString());
    }

    @Test
    public void textRecognitionFailsOnAnEmptyPage() throws Exception {
        home();
        NoteDb note = localNote(book(1), "周报", 1);
        Intent intent = new Intent(app, GetTextActivity.class).putExtra("intent_note_id", note.getNoteId())
                .putExtra("intent_book_type", 1).putExtra("INTENT_PAGE_ID", 3);
        TextView text = launch(GetTextActivity.class, intent).get().findViewById(R.id.tvGetText);
        await("the answer", () -> text.getText().length() > 0);
        assertEquals("识别失败", text.getText().toString());
    }
}
