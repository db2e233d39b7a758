/*
 * Exercises the settings screens under Robolectric against a local server that carries only the
 * common, settings and transfer APIs. Before each test the user is signed in with the fields that
 * drive what the screens show (version, contact text and number, capacity flag), the lock and
 * login keys are mapped to a plain AppCompatActivity, and the server's version number is reset.
 * Tests then click rows and check the next started intent, toasts, dialog text, view visibility
 * and what the server recorded. The click helper folds the click, the idle and the intent lookup
 * together.
 */
package com.ys100.modulepage.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.calvitec.mvvm.base.WebViewHelperActivity;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.TableBarEvent;
import com.ys100.modulelib.utils.ClsUtil;
import com.ys100.modulelib.utils.PermissionUtils;
import com.ys100.modulepage.Activity.CancellationActivity;
import com.ys100.modulepage.PageTestAccess;
import com.ys100.modulepage.R;
import com.ys100.modulepage.me.activity.ChangeIdentityActivity;
import com.ys100.modulepage.me.activity.FpasswordSettingActivity;
import com.ys100.modulepage.setting.activity.AboutActivity;
import com.ys100.modulepage.setting.activity.ClearCacheActivity;
import com.ys100.modulepage.setting.activity.FeedBackActivity;
import com.ys100.modulepage.setting.activity.LockSettingActivity;
import com.ys100.modulepage.setting.activity.SettingActivity;
import com.ys100.modulepage.utils.dialog.UpDataVersionDialog;
import com.ys100.server.CommonApi;
import com.ys100.server.ReplacementServer;
import com.ys100.server.SettingsApi;
import com.ys100.server.TransferApi;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.ys100.modulelib.APP.BaseApp;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The settings screens: home, lock, update check, capacity application, contact, logout, cache, feedback, about. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class SettingsScreensTest {

    /**
     * Shared by all tests; started once in startServer and stopped in stopServer.
     */
    private static ReplacementServer server;
    /**
     * Kept as a field so tests can change the version number the server reports.
     */
    private static final SettingsApi settings = new SettingsApi();
    /**
     * Kept as a field so capacityApply can read the applications the server recorded.
     */
    private static final CommonApi common = new CommonApi();

    @BeforeClass
    public static void startServer() throws Exception {
        server = PageTestAccess.startServer(common, settings, new TransferApi());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() throws Exception {
        // environment_version is expected on the home and about screens, contactus_txt in the
        // contact dialog, and is_capacity_apply set to yes shows the capacity row; signing in
        // before every test keeps one test's changes from carrying over.
        PageTestAccess.signIn(server, new JSONObject()
                .put("environment_version", "2.2.2-test").put("contactus_txt", "工作日 9:00-18:00 致电 400-000-0000")
                .put("contactus_call_number", "4000000000").put("is_capacity_apply", "yes"));
        // App.onCreate registers the lock and login screens (their parts come later): any screen stands for them
        ClsUtil.getInstance().saveCls(SettingActivity.class);
        // Both keys map to AppCompatActivity so screens that look them up get a launchable class;
        // the logout test identifies the login screen by this class name.
        ClsUtil.getInstance().getClsMap().put("LockActivity", androidx.appcompat.app.AppCompatActivity.class);
        ClsUtil.getInstance().getClsMap().put("LoginActivity", androidx.appcompat.app.AppCompatActivity.class);
        // Reset every time because checkUpdate lowers it to 20; with 2220 the update check shows
        // the update dialog.
        settings.versionNumber = "2220";
    }

    /**
     * Opens a new settings screen through create, start and resume without idling; callers idle
     * where they need to.
     */
    private static SettingActivity openSettings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Clicks, idles so posted navigation runs, then pops the next intent the activity started; it
     * returns null when the click started nothing, so callers that dereference it fail there.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        PageTestAccess.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void settingsHome_showsVersionLockStateAndTheRowsTheUserHas() {
        // With is_capacity_apply set to yes the capacity row is visible, no lock is saved so the
        // lock state reads as not enabled, and tv_change is expected hidden for this user.
        SettingActivity activity = openSettings();
        assertEquals("2.2.2-test", ((TextView) activity.findViewById(R.id.update_version)).getText().toString());
        assertEquals("未开启", ((TextView) activity.findViewById(R.id.pass_lock_state)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_contact).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_org_expansion).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_change).getVisibility());
    }

    @Test
    public void settingsLock_withoutALockOpensTheLockScreenToSetOne() {
        // Without a lock the row opens the registered lock screen with mode 0.
        Intent next = click(openSettings(), R.id.pass_lock);
        assertEquals(0, next.getIntExtra("mode", -1));

        // With a lock saved the same row opens LockSettingActivity instead; the finally clears the
        // flag so the next test starts without a lock.
        DataManager.getInstance().setHavePasswordLock(true);
        try {
            next = click(openSettings(), R.id.pass_lock);
            assertEquals(LockSettingActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            DataManager.getInstance().setHavePasswordLock(false);
        }
    }

    @Test
    public void lockSettings_modifyAndTurnOffThenCloseWhenNoLockIsLeft() {
        DataManager.getInstance().setHavePasswordLock(true);
        LockSettingActivity activity = Robolectric.buildActivity(LockSettingActivity.class).setup().get();
        // Modify and turn-off pass modes 2 and 3 to the lock screen; once no lock is left, a newly
        // opened lock settings screen finishes during setup.
        assertEquals(2, click(activity, R.id.modify_pass).getIntExtra("mode", -1));
        assertEquals(3, click(activity, R.id.close_pass).getIntExtra("mode", -1));
        DataManager.getInstance().setHavePasswordLock(false);
        LockSettingActivity again = Robolectric.buildActivity(LockSettingActivity.class).setup().get();
        assertTrue(again.isFinishing());
    }

    @Test
    public void checkUpdate_aNewerVersionOffersTheApkAndTheSameVersionSaysSo() throws Exception {
        SettingActivity activity = openSettings();
        // The first check sees 2220 from the server and should show the update dialog; after the
        // value is lowered to 20 the second check should only toast that the app is current.
        activity.findViewById(R.id.update).performClick();
        PageTestAccess.await(() -> ShadowDialog.getLatestDialog() instanceof UpDataVersionDialog, 10);

        settings.versionNumber = "20";
        activity.findViewById(R.id.update).performClick();
        PageTestAccess.await(() -> "当前为最新版".equals(PageTestAccess.toast()), 10);
    }

    @Test
    public void capacityApply_sendsTheAmountAndShowsTheServersAnswer() throws Exception {
        SettingActivity activity = openSettings();
        activity.findViewById(R.id.tv_org_expansion).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Submitting 20 is expected to reach the server, which records the user id and the amount
        // joined by a space, as the last entry checks.
        PageTestAccess.fillAndSubmitCapacity(dialog, "20");
        PageTestAccess.await(() -> "申请已提交".equals(PageTestAccess.toast()), 10);
        assertEquals(PageTestAccess.USER + " 20", common.spaceApplications.get(common.spaceApplications.size() - 1));
    }

    @Test
    public void capacityRowRefresh_followsTheIdentitySwitch() throws Exception {
        SettingActivity activity = openSettings();
        DataManager.getInstance().getUserInfoBean().setIs_capacity_apply("no");
        // The same event with the flag flipped hides, then shows, the capacity row, so the screen
        // rereads is_capacity_apply on each TableBarEvent rather than only when it is created.
        EventBus.getDefault().post(new TableBarEvent(true));
        PageTestAccess.idle();
        assertEquals(View.GONE, activity.findViewById(R.id.tv_org_expansion).getVisibility());
        DataManager.getInstance().getUserInfoBean().setIs_capacity_apply("yes");
        EventBus.getDefault().post(new TableBarEvent(true));
        PageTestAccess.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_org_expansion).getVisibility());
    }

    @Test
    public void contactUs_showsTheContactText() {
        SettingActivity activity = openSettings();
        activity.findViewById(R.id.rl_contact).performClick();
        PageTestAccess.idle();
        // The dialog is expected to show contactus_txt, checked by the number it contains.
        assertTrue(PageTestAccess.dialogText(ShadowDialog.getLatestDialog()).contains("400-000-0000"));
    }

    @Test
    public void logout_afterConfirmingLeavesForLoginSignedOut() {
        SettingActivity activity = openSettings();
        activity.findViewById(R.id.exit).performClick();
        PageTestAccess.idle();
        // Confirming is expected to open the class registered under LoginActivity,
        // AppCompatActivity, and to clear the saved user info.
        PageTestAccess.clickPositive(ShadowDialog.getLatestDialog());
        assertEquals(androidx.appcompat.app.AppCompatActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, DataManager.getInstance().getUserInfoBean());
    }

    @Test
    public void settingsNav_eachRowOpensItsScreen() {
        SettingActivity activity = openSettings();
        // Rows are clicked in turn on one screen, each click popping only its own started intent;
        // the app settings row is checked by action because it targets a system screen.
        assertEquals(FpasswordSettingActivity.class.getName(), click(activity, R.id.tv_change_password).getComponent().getClassName());
        assertEquals(FeedBackActivity.class.getName(), click(activity, R.id.feedback).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), click(activity, R.id.about).getComponent().getClassName());
        assertEquals(ClearCacheActivity.class.getName(), click(activity, R.id.clear).getComponent().getClassName());
        assertEquals(CancellationActivity.class.getName(), click(activity, R.id.rl_cancellation).getComponent().getClassName());
        assertEquals(ChangeIdentityActivity.class.getName(), click(activity, R.id.tv_change).getComponent().getClassName());
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, click(activity, R.id.appSetting).getAction());
    }

    @Test
    public void clearCache_deletesDownloadedFilesAndEmptiesTheLists() throws Exception {
        // Storage access and the clearCache key under READ_WRITE_PERMISSION are both set before
        // the screen is built, because the size check right after setup expects the screen to read
        // the folder at once.
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DataManager.getInstance().saveBoolean(PermissionUtils.READ_WRITE_PERMISSION + "clearCache", true);
        // The 4096-byte file in the download folder is what the screen should report: 4096 / 1024
        // gives 4.00KB.
        String dir = DataManager.getInstance().getDownloadDirOrUpDir(ApplicationProvider.getApplicationContext(), 0);
        File downloaded = new File(dir, "report.pdf");
        Files.write(downloaded.toPath(), new byte[4096]);

        ClearCacheActivity activity = Robolectric.buildActivity(ClearCacheActivity.class).setup().get();
        assertEquals("4.00KB", ((TextView) activity.findViewById(R.id.file_clear_size)).getText().toString());
        // The download list's own store lies in the same folder, so it is written after the size is read.
        DataManager.getInstance().getUserDownloadMMKV(ApplicationProvider.getApplicationContext()).encode("__download_info", "[{\"type\":2}]");
        activity.findViewById(R.id.file_clear).performClick();
        PageTestAccess.idle();
        // Clearing needs confirmation; after it the size reads 0B, the file is gone and the
        // download list's key is removed from its store.
        PageTestAccess.clickPositive(ShadowDialog.getLatestDialog());
        PageTestAccess.idle();

        assertEquals("0B", ((TextView) activity.findViewById(R.id.file_clear_size)).getText().toString());
        assertFalse(downloaded.exists());
        assertFalse(DataManager.getInstance().getUserDownloadMMKV(ApplicationProvider.getApplicationContext()).contains("__download_info"));
    }

    @Test
    public void feedback_countsAndChecksBeforeSubmitting() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // An empty submit is rejected with a toast; after entering the four characters 上传很快 the
        // counter reads 4/500, and the second submit succeeds and finishes the screen.
        activity.findViewById(R.id.feedback_submit).performClick();
        assertEquals("提交失败，请输入反馈意见", PageTestAccess.toast());
        ((EditText) activity.findViewById(R.id.feedback_et)).setText("上传很快");
        assertEquals("4/500", ((TextView) activity.findViewById(R.id.text_count)).getText().toString());
        activity.findViewById(R.id.feedback_submit).performClick();
        assertEquals("提交成功", PageTestAccess.toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void about_showsTheVersionAndOpensTheBundledAgreement() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version line shows environment_version after its prefix, and the agreement row is
        // expected to open WebViewHelperActivity.
        assertEquals("当前版本：2.2.2-test", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        Intent next = click(activity, R.id.privacy_service);
        assertEquals(WebViewHelperActivity.class.getName(), next.getComponent().getClassName());
    }
}
