/*
 * Robolectric tests drive the notes home through the SDK's public calls, against the server that
 * NotesTestSupport starts. They check what ends up in shared preferences, the GreenDao tables, the
 * notebook grid, started intents and shown dialogs. Each test starts screens with launch, then
 * polls with await, because login and notebook sync finish off the main thread and post back to
 * the main looper. The layOut and names helpers read what the grid actually bound. Several
 * assertions expect the test account to have exactly four notebooks visible.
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavo.ysnotesdk.databinding.ItemYsNoteBookBeanBinding;
import com.lorvavo.ysnotesdk.db.NoteBookDbDao;
import com.lorvavo.ysnotesdk.engine.YsNoteEngine;
import com.lorvavo.ysnotesdk.main.ui.activity.MainActivity;
import com.lorvavo.ysnotesdk.main.ui.activity.YsNoteBookListActivity;
import com.lorvavo.ysnotesdk.main.ui.binder.YsNoteBookBean;
import com.lorvavo.ysnotesdk.main.ui.fragment.YsNoteFragment;
import com.lorvavo.ysnotesdk.main.utils.GreenDaoUtils;
import com.lorvavo.ysnotesdk.main.utils.SmartPenModuleConfig;
import com.lorvavo.ysnotesdk.main.utils.YsSharePreferenceHelper;
import com.lorvavo.ysnotesdk.oss.utlis.YsOssModuleConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The notes home (tab fragment and activity) and the SDK entry points the host calls. */
@RunWith(RobolectricTestRunner.class)
public class NotesHomeTest extends NotesTestSupport {

    /**
     * Reads the name label of each attached child in order. Only children the RecyclerView has
     * laid out are counted, so the grid must be measured and laid out first (see layOut), or the
     * list comes back empty. Every child must have been inflated through data binding as an
     * ItemYsNoteBookBeanBinding, or the cast fails.
     */
    private static List<String> names(RecyclerView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.add(((ItemYsNoteBookBeanBinding) androidx.databinding.DataBindingUtil.getBinding(grid.getChildAt(i))).tvName.getText().toString());
        }
        return out;
    }

    /**
     * The grid gets a fixed 480 by 2000 pixel layout so its adapter binds children that names can
     * read. It returns the same grid so the two helpers can be chained.
     */
    private static RecyclerView layOut(RecyclerView grid) {
        grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 2000);
        return grid;
    }

    @Test
    public void sdkInitStoresTheAccountAndOpensTheDatabase() {
        // Init with another account overwrites the code that startSdk stored. The note table's
        // count of 0 shows that the database session is open and has no notes for it yet.
        YsNoteEngine.getInstance().init(app, "lisi");
        assertEquals("lisi", YsSharePreferenceHelper.getInstance().getStringValue("ys_note_account_code"));
        assertEquals(0, GreenDaoUtils.getInstance().getDaoSession().getNoteDbDao().count());
    }

    @Test
    public void sdkUrlsPointTheSdkAtTheGivenServers() {
        // Each setter derives an endpoint from its base: the post server base is kept as HOST_URL
        // unchanged, mergeweb/pad/saveFile is appended to the cloud base, and
        // down_api/down/storage/down?uuid= is appended to the upload base.
        YsNoteEngine.getInstance().setPostServerUrl("http://notes.local/");
        YsNoteEngine.getInstance().setCloudServerUrl("http://cloud.local/");
        YsNoteEngine.getInstance().setUploadServerUrl("http://upload.local/");
        assertEquals("http://notes.local/", SmartPenModuleConfig.Http.HOST_URL);
        assertEquals("http://cloud.local/mergeweb/pad/saveFile", YsOssModuleConfig.getPushCloudSpace());
        assertEquals("http://upload.local/down_api/down/storage/down?uuid=", YsOssModuleConfig.getDownload());
    }

    @Test
    public void notesHomeLogsInAndShowsTheNotebookGrid() throws Exception {
        // the host's tab: YsNoteFragment, here hosted by the SDK's own activity
        MainActivity host = launch(MainActivity.class, null).get();
        // The fragment is added by hand, so it runs inside MainActivity as it would in a host tab.
        // commitNow makes its view exist before findViewById.
        YsNoteFragment home = new YsNoteFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        RecyclerView grid = home.getView().findViewById(R.id.rlView);
        // The adapter can still be null until login and sync answer, so both the null check and
        // the count of four are needed.
        await("the notebook grid", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        // the login handed out the user's keys, the notebooks were stored for the account
        String user = YsSharePreferenceHelper.getInstance().getStringValue("ys_note_user_fk_code");
        assertEquals(api.users.get(ACCOUNT).userFkcode, user);
        // The rows stored under the account name match the four cells the grid shows.
        assertEquals(4, db().getNoteBookDbDao().queryBuilder().where(NoteBookDbDao.Properties.UserId.eq(ACCOUNT)).count());
        assertEquals(List.of("永生笔记", "我的收藏", "默认笔记", "商务笔记"), names(layOut(grid)));
        // a tap on a notebook opens its notes
        grid.getChildAt(1).findViewById(R.id.imgPoster).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(YsNoteBookListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ((YsNoteBookBean) next.getSerializableExtra("intent_book_data")).getBookType());
    }

    @Test
    public void notesHomeHidesTheNotebookTypesThisAppDoesNotOffer() throws Exception {
        // Logging in first makes sure the account exists on the server before notebooks are added
        // to it. The open callback's result is ignored.
        YsNoteEngine.getInstance().open(launch(Activity.class, null).get(), ACCOUNT, (s, d) -> { });
        await("login", () -> api.users.containsKey(ACCOUNT));
        // The server is shared by every test in this class, so each type is added only if the
        // account lacks it, and the book count does not grow across tests.
        for (String type : new String[]{"6", "101", "102", "103", "105"}) {
            if (api.users.get(ACCOUNT).books.stream().noneMatch(b -> b.bookType.equals(type))) {
                api.addBook(api.users.get(ACCOUNT), type, "隐藏" + type);
            }
        }
        // A fresh MainActivity syncs again. The grid and the local table both still count four, so
        // none of the added types reaches either.
        RecyclerView grid = launch(MainActivity.class, null).get().findViewById(R.id.rlView);
        await("the notebook grid", () -> grid.getAdapter().getItemCount() == 4);
        assertEquals(4, db().getNoteBookDbDao().count());
    }

    @Test
    public void notesHomeShowsTheServersReasonWhenLoginFails() throws Exception {
        // An empty account makes the login fail. The test passes once the latest dialog's content
        // text equals the server's message.
        YsNoteEngine.getInstance().init(app, "");
        MainActivity host = launch(MainActivity.class, null).get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new YsNoteFragment()).commitNow();
        await("the notice", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Before any dialog appears getLatestDialog is null, and another dialog may lack
            // tv_content, so both cases read as not yet.
            TextView content = d == null ? null : d.findViewById(R.id.tv_content);
            return content != null && "账号不能为空".contentEquals(content.getText());
        });
    }

    @Test
    public void notesHomeClosedBeforeTheLoginAnswersEndsQuietly() throws Exception {
        MainActivity host = launch(MainActivity.class, null).get();
        YsNoteFragment home = new YsNoteFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // The fragment is removed right after it is added, while its login request is still in
        // flight.
        host.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        // the login answer comes after the tab has gone; the looper runs it without failing
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertNull(home.getActivity());
    }

    @Test
    public void sdkOpenLogsInAndStartsTheNotesActivity() throws Exception {
        Activity caller = launch(Activity.class, null).get();
        // The one-element array lets the lambda write the result. Null means no answer has come
        // yet.
        final Boolean[] result = new Boolean[1];
        YsNoteEngine.getInstance().open(caller, ACCOUNT, (status, description) -> result[0] = status);
        await("the login answer", () -> result[0] != null);
        assertTrue(result[0]);
        // A successful open starts MainActivity from the caller activity, not from the
        // application.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void notesHomeActivityShowsTheGridOnceThePenServiceIsBound() throws Exception {
        YsNoteEngine.getInstance().open(launch(Activity.class, null).get(), ACCOUNT, (s, d) -> { });
        // Waiting for the stored user key makes sure login has finished before the notes activity
        // launches.
        await("login", () -> YsSharePreferenceHelper.getInstance().getStringValue("ys_note_user_fk_code") != null);
        ActivityController<MainActivity> controller = launch(MainActivity.class, null);
        RecyclerView grid = controller.get().findViewById(R.id.rlView);
        await("the notebook grid", () -> grid.getAdapter().getItemCount() == 4);
        // status 0 (service bound) closed the loading dialog; the guide was shown once
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && d.getClass().getSimpleName().equals("LoadDialog")));
        // Unlike home() in NotesTestSupport, this test leaves the smartpen_is_first_open
        // preference untouched, so the guide is added on this open.
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("GuideDialog"));
            }

    @Test
    public void guideShowsOnTheFirstOpenOnlyAndClosesOnOk() {
        ActivityController<MainActivity> first = launch(MainActivity.class, null);
        DialogFragment guide = (DialogFragment) first.get().getSupportFragmentManager().findFragmentByTag("GuideDialog");
        // idle lets the guide fragment create its dialog before its OK button is looked up and
        // clicked.
        idle();
        guide.getDialog().findViewById(R.id.btnOk).performClick();
        idle();
        assertNull(first.get().getSupportFragmentManager().findFragmentByTag("GuideDialog"));
        // The first screen is destroyed before the second launches. The missing guide on the
        // second screen shows that the first-open state was stored, not just held by the first
        // screen.
        first.pause().stop().destroy();
        MainActivity second = launch(MainActivity.class, null).get();
        assertNull(second.getSupportFragmentManager().findFragmentByTag("GuideDialog"));
    }
}
