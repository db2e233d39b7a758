/*
 * Drives modulelib's dialogs and permission helpers on a bare Robolectric AppCompatActivity and
 * asserts what each one reports to its caller. A single replacement server with the common API
 * runs for the whole class. Before each test, LibTestSupport points the app at that server and
 * logs in a user with 2048 MB of space, and only then is the host activity built, so dialogs that
 * read the session or server setting see that state. Each test clicks views by id and checks the
 * callback values, stored settings, started intents or toasts that result.
 */
package com.ys100.modulelib.dialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ys100.modulelib.APP.BaseApp;
import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.LibTestSupport;
import com.ys100.modulelib.R;
import com.ys100.modulelib.model.CityBean;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.utils.PermissionUtils;
import com.ys100.modulelib.view.CapacityApplyDialog;
import com.ys100.modulelib.view.CaptchaDialog;
import com.ys100.modulelib.view.ToastUtils;
import com.ys100.server.CommonApi;
import com.ys100.server.ReplacementServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** modulelib's dialogs, pickers and permission helpers on a host activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class LibUiTest {
    /**
     * Shared by every test in the class: started once before the first test and stopped after the
     * last.
     */
    private static ReplacementServer server;
    private AppCompatActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ReplacementServer().register(new CommonApi()).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Runs before the activity is built, so the stored server URL and user session already
        // exist when a dialog reads them.
        LibTestSupport.start(server);
        // 2048 MB is the capacity that capacityApply_showsSpaceAndSendsTrimmedSize expects to see
        // shown as 2GB.
        LibTestSupport.login(server, "13800000002", 2048);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Gives the popup's views a fixed 1080x1920 size; without a measure and layout pass the
     * RecyclerView creates no view holders and findViewHolderForAdapterPosition returns null.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    @Test
    public void envSurroundings_pickedHostIsUsedByLaterUrls() {
        // An int under the same "qhhj" key that start() filled with a URL string; with 2 stored,
        // the dialog opens with rb_switch_dev checked.
        DataManager.getInstance().setIntValue("qhhj", 2);
        boolean[] done = {false};
        SelectSurroundingsDialog dialog = new SelectSurroundingsDialog(activity, () -> done[0] = true);
        dialog.showPopupWindow();
        RadioGroup group = dialog.findViewById(R.id.rg_switch_sur);
        assertEquals(R.id.rb_switch_dev, group.getCheckedRadioButtonId());

        // Choosing rb_switch_test and confirming stores 3 under "qhhj", and URLs built afterwards
        // use the test host.
        dialog.findViewById(R.id.rb_switch_test).performClick();
        dialog.findViewById(R.id.btn_confirm).performClick();

        assertTrue(done[0]);
        assertFalse(dialog.isShowing());
        assertEquals(3, DataManager.getInstance().getIntValue("qhhj"));
        // Checks that the choice is applied to HttpConfig as soon as the dialog confirms, not only
        // stored.
        assertEquals("https://test.example/appweb/Yslogin/getMergeConfig", HttpConfig.getMergeConfig());
    }

    @Test
    public void areaCode_listSortedByPinyinAndPickGivesCode() {
        List<String> picked = new ArrayList<>();
        // The picked callback collects each code the dialog reports, in order.
        SelectAreaBottomDialog dialog = new SelectAreaBottomDialog(activity, "86", picked::add);
        dialog.showPopupWindow();
        // Lays out from the popup's root view so the list inside the popup gets its rows.
        layout(dialog.getContentView().getRootView());
        RecyclerView list = dialog.findViewById(R.id.rc_view);
        @SuppressWarnings("unchecked")
        List<CityBean.ListBean> data = ((BaseQuickAdapter<CityBean.ListBean, ?>) list.getAdapter()).getData();
        // Each adjacent pair of rows must be in non-decreasing pinyin order, which means the whole
        // list is sorted.
        for (int i = 1; i < data.size(); i++) {
            assertTrue(data.get(i - 1).getBaseIndexPinyin().compareTo(data.get(i).getBaseIndexPinyin()) <= 0);
        }
        assertEquals("A", data.get(0).getBaseIndexTag());

        // Clicking tv_rb reports "81" before any row is tapped; that is the first entry the
        // assertion below expects.
        dialog.findViewById(R.id.tv_rb).performClick();
        // Adapter position 1 reports data.get(0)'s code, as the assertion shows, so the adapter's
        // positions are one ahead of the data indexes.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        // Two reports in click order, and a row tap also closes the dialog.
        assertEquals(List.of("81", data.get(0).getCode()), picked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void captchaNotice_buttonClosesAndReports() {
        int[] which = {0};
        CaptchaDialog dialog = new CaptchaDialog.Builder(activity).setPositiveButton((d, w) -> which[0] = w).create();
        dialog.show();
        // tv_goto acts as the positive button: it closes the dialog and passes BUTTON_POSITIVE to
        // the listener.
        dialog.findViewById(R.id.tv_goto).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);
    }

    @Test
    public void capacityApply_showsSpaceAndSendsTrimmedSize() {
        List<String> sizes = new ArrayList<>();
        // The positive listener receives the size as a string.
        CapacityApplyDialog dialog = new CapacityApplyDialog.Builder(activity).setPositiveButton(sizes::add).create();
        dialog.show();
        String current = ((TextView) dialog.findViewById(R.id.tv_crr_size)).getText().toString();
        // The login in setUp stored 2048 MB, so the current-space line starts with 2GB; the actual
        // text is shown if the check fails.
        assertTrue(current, current.startsWith("当前个人空间：2GB"));
        TextView send = dialog.findViewById(R.id.right);
        // The send button stays disabled until a size has been typed.
        assertFalse(send.isEnabled());

        ((EditText) dialog.findViewById(R.id.et_size)).setText(" 20 ");
        // The input " 20 " arrives as "20", so the dialog trims the text before it reports it.
        send.performClick();
        assertEquals(List.of("20"), sizes);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmDialog_confirmReportsTagAndCloses() {
        List<Object> confirmed = new ArrayList<>();
        // The first argument is null; only onActionConfirm is checked here.
        CommonLibDialog dialog = CommonLibDialog.newInstance(null, new CommonLibDialog.OnDialogActionListener() {
            @Override public void onActionConfirm(Object data) { confirmed.add(data); }
            @Override public void onActionCancel(Object data) { }
        }).setTextContent("清除缓存？").setValueTag("cache");
        dialog.show(activity.getSupportFragmentManager(), null);
        // A DialogFragment is added through a fragment transaction on the main looper, so
        // getDialog() has nothing until the looper runs.
        shadowOf(getMainLooper()).idle();
        Dialog shown = dialog.getDialog();
        assertEquals("清除缓存？", ((TextView) shown.findViewById(R.id.text_content)).getText().toString());
        // Not cancelable, so the user has to choose confirm or cancel.
        assertFalse(dialog.isCancelable());

        shown.findViewById(R.id.text_confirm).performClick();
        // Lets the dismissal posted by the confirm click finish before isShowing is checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("cache"), confirmed);
        assertFalse(shown.isShowing());
    }

    @Test
    public void permissionExplain_acknowledgedOnceThenAnsweredByGrant() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
        List<Boolean> answers = new ArrayList<>();
        // First call without the permission: an explanation dialog appears.
        PermissionUtils.getPermissionDialog(activity, 1, "page", perms, answers::add);
        Dialog hint = ShadowDialog.getLatestDialog();
        // Acknowledging the hint closes it and reports true.
        hint.findViewById(R.id.tv_goto).performClick();
        assertFalse(hint.isShowing());

        // Second call, still without the permission: reports false and shows no new dialog,
        // because the hint was already acknowledged.
        PermissionUtils.getPermissionDialog(activity, 1, "page", perms, answers::add);
        shadowOf(activity.getApplication()).grantPermissions(perms);
        // Third call, with the permission granted: reports true.
        PermissionUtils.getPermissionDialog(activity, 1, "page", perms, answers::add);
        assertEquals(List.of(true, false, true), answers);
        // The hint from the first call is still the latest dialog, so neither later call opened
        // another one.
        assertEquals(hint, ShadowDialog.getLatestDialog());
    }

    @Test
    public void permissionSettings_confirmOpensAppDetails() {
        List<Boolean> answers = new ArrayList<>();
        // The argument is the app name at the start of the message checked below.
        PermissionUtils.showDialogCache(activity, "云空间", answers::add);
        shadowOf(getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) shown.findViewById(R.id.text_content)).getText().toString().startsWith("云空间需要存储权限"));

        // Confirming starts the system app-details screen for this package and reports false,
        // since the permission is still not granted.
        shown.findViewById(R.id.text_confirm).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", next.getAction());
        assertEquals("package:" + activity.getPackageName(), next.getDataString());
        assertEquals(List.of(false), answers);
    }

    @Test
    public void callPhone_onlyWithPermission() {
        // Without CALL_PHONE nothing is started.
        PermissionUtils.callPhone(activity, "4001234567");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once CALL_PHONE is granted, the same call starts ACTION_CALL with a tel: URI built from
        // the number.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        PermissionUtils.callPhone(activity, "4001234567");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4001234567", call.getDataString());
    }

    @Test
    public void waitProgress_showsMessageAndDismisses() {
        WaitProgressDialog progress = new WaitProgressDialog();
        // isShow reports whether the progress dialog is open, and dismiss() sets it back to false.
        progress.show(activity, "上传中", true);
        assertTrue(progress.isShow());
        assertEquals("上传中", ((TextView) progress.getDialog().findViewById(R.id.views_tip)).getText().toString());
        progress.dismiss();
        assertFalse(progress.isShow());
    }

    @Test
    public void toast_showsCentredText() {
        ToastUtils.show(activity, "已复制");
        // The toast is shown through the main looper, so the looper is run before the latest
        // toast's text is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }
}
