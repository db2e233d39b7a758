/*
 * Robolectric tests drive LockActivity in each of its modes by tapping its digit keys, then check
 * what DataManager holds afterwards. Each test gets a fresh AppHost and starts with the lock on
 * and the PIN "1234"; finishAll closes whatever the test opened. A ReplacementServer serving
 * LoginApi and SettingsApi runs for the whole class, so the logout test can sign a user in and
 * then ask whether the token survived. As the tests use them, mode 0 sets a PIN, 1 unlocks, 2
 * changes the PIN and 3 closes the lock.
 */
package com.ys100.modulelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ys100.modulelib.AppStatusManager;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.net.HttpProxy;
import com.ys100.modulelock.fragment.EnterLockFragment;
import com.ys100.modulelock.fragment.EnterLockPresenter;
import com.ys100.modulelogintt.LoginActivity;
import com.ys100.server.Accounts;
import com.ys100.server.LoginApi;
import com.ys100.server.ReplacementServer;
import com.ys100.server.SettingsApi;
import com.ys100.yunkongjian.AppHost;
import com.ys100.yunkongjian.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** The app lock: unlocking, setting, changing and closing the PIN, and the lock screen's ways out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ProcessName.class, instrumentedPackages = "com.ys100.yunkongjian.baseApp")
public class LockTest {

    /**
     * Started once before all tests and stopped once after them; loginApi is kept so a test can
     * sign a user in and later look the token up through Accounts.
     */
    private static ReplacementServer server;
    private static LoginApi loginApi;
    private AppHost host;

    @BeforeClass
    public static void startServer() throws IOException {
        loginApi = new LoginApi();
        server = new ReplacementServer().register(loginApi, new SettingsApi()).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        host = new AppHost(server);
        AppStatusManager.getInstance().setAppStatus(1);
        // Every test starts with a lock enabled and this PIN; the set-lock test clears both before
        // opening the screen.
        DataManager.getInstance().setHavePasswordLock(true);
        DataManager.getInstance().setLockPassword("1234");
    }

    @After
    public void tearDown() {
        host.finishAll();
    }

    /**
     * Starts LockActivity with the given value under the "mode" extra and returns the started
     * activity.
     */
    private Activity lock(int mode) {
        return host.start(new Intent(host.app, LockActivity.class).putExtra("mode", mode));
    }

    /**
     * Each digit is mapped to the view whose resource name is "key_" plus that digit, so "1234"
     * taps key_1, key_2, key_3 and key_4 in that order.
     */
    private static void keys(Activity lock, String digits) {
        for (char digit : digits.toCharArray()) {
            AppHost.click(lock, lock.getResources().getIdentifier("key_" + digit, "id", lock.getPackageName()));
        }
    }

    /**
     * A hidden view yields "" instead of its text, so an assertion on a label that is not shown
     * fails rather than matching leftover text.
     */
    private static String text(Activity lock, int id) {
        TextView view = lock.findViewById(id);
        return view.isShown() ? view.getText().toString() : "";
    }

    @Test
    public void unlockWithTheStoredPin() {
        Activity lock = lock(1);
        // Back is ignored on the unlock screen: the activity must stay open until the right PIN is
        // typed.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        keys(lock, "1234");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void wrongPinShowsTheErrorForASecond() {
        Activity lock = lock(1);
        keys(lock, "1235");
        assertFalse(lock.isFinishing());
        assertTrue(lock.findViewById(R.id.error_info).isShown());
        // The error must hide after a little over a second; the stray "1" typed meanwhile must not
        // spoil the next entry, because "1234" still unlocks afterwards.
        keys(lock, "1");
        host.settle(1100);
        assertFalse(lock.findViewById(R.id.error_info).isShown());
        keys(lock, "1234");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void forgottenPinLogsOutToTheLoginScreen() {
        DataManager.getInstance().setAutoLogin(true);
        Activity lock = lock(1);
        AppHost.click(lock, R.id.forget_pass);
        // Taps the button with this label in the dialog that forget_pass opened.
        AppHost.clickText(ShadowDialog.getLatestDialog(), "退出登录");
        // Logging out must start LoginActivity within 100 ms and turn off both auto-login and the
        // lock flag.
        assertEquals(LoginActivity.class.getName(), host.waitForStart(100).getComponent().getClassName());
        assertFalse(DataManager.getInstance().autoLogin());
        assertFalse(DataManager.getInstance().havePasswordLock());
    }

    @Test
    public void setLockTakesThePinTwice() {
        // With no lock and no stored PIN, mode 0 has nothing to compare against and asks for a new
        // PIN.
        DataManager.getInstance().setHavePasswordLock(false);
        DataManager.getInstance().removeLockPassword();
        Activity lock = lock(0);
        assertEquals(lock.getString(R.string.modulelock_set_lock), text(lock, R.id.common_title));
        keys(lock, "1111");
        assertEquals(lock.getString(R.string.modulelock_input_again), text(lock, R.id.info));
        // A second entry that differs from the first shows the mismatch error and leaves the lock
        // off; typing the first PIN again, 1111, then stores it and enables the lock.
        keys(lock, "2222");
        assertEquals(lock.getString(R.string.modulelock_input_error), text(lock, R.id.error_info));
        assertFalse(DataManager.getInstance().havePasswordLock());
        keys(lock, "1111");
        assertTrue(lock.isFinishing());
        assertTrue(DataManager.getInstance().havePasswordLock());
        assertEquals("1111", DataManager.getInstance().getLockPassword());
        // The success toast is checked only after 100 ms of settling.
        host.settle(100);
        assertEquals("设置密码成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void modifyLockAsksForTheOldPinFirst() {
        Activity lock = lock(2);
        assertEquals(lock.getString(R.string.modulelock_input_pre), text(lock, R.id.info));
        // A wrong old PIN shows the error and keeps asking; the right one moves on to the new PIN,
        // which must then be typed twice.
        keys(lock, "9999");
        assertEquals(lock.getString(R.string.modulelock_input_error_1), text(lock, R.id.error_info));
        keys(lock, "1234");
        assertEquals(lock.getString(R.string.modulelock_input), text(lock, R.id.info));
        keys(lock, "5678");
        keys(lock, "5678");
        assertTrue(lock.isFinishing());
        assertEquals("5678", DataManager.getInstance().getLockPassword());
    }

    @Test
    public void closeLockNeedsTheRightPin() {
        Activity lock = lock(3);
        // A wrong PIN must leave the lock on.
        keys(lock, "4321");
        assertTrue(DataManager.getInstance().havePasswordLock());
        keys(lock, "1234");
        assertTrue(lock.isFinishing());
        assertFalse(DataManager.getInstance().havePasswordLock());
        assertTrue(TextUtils.isEmpty(DataManager.getInstance().getLockPassword()));
    }

    @Test
    public void serverLogoutEndsTheSessionAndClosesTheLock() {
        String token = loginApi.signIn("demo");
        HttpProxy.instance().setToken(token);
        Activity lock = lock(1);
        // Looks up the fragment the activity added under its simple class name, so a separately
        // built presenter can be attached to it.
        EnterLockFragment fragment = (EnterLockFragment) ((FragmentActivity) lock).getSupportFragmentManager()
                .findFragmentByTag(EnterLockFragment.class.getSimpleName());
        EnterLockPresenter presenter = new EnterLockPresenter();
        presenter.attachView(fragment);
        presenter.logout();
        // Settles in 50 ms steps, at most 100 times (five seconds), because the logout answer
        // comes back from the server on another thread.
        for (int i = 0; i < 100 && !lock.isFinishing(); i++) host.settle(50);
        assertTrue(lock.isFinishing());
        // The server must no longer know the token once the session has ended.
        assertNull(Accounts.of(server).byToken(token));
    }
}
