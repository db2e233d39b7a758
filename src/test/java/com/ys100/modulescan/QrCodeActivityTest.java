/*
 * Runs QrCodeActivity against a ReplacementServer that hosts CommonApi and ScanApi; the server is
 * started once for the class and stopped after all tests. Before each test, LibTestSupport.start
 * points the library at the server. Each test then logs a user in, launches the scanner for a
 * result from a plain host activity, and feeds decoded text directly to the ZBarView. Confirmation
 * goes through the server, so outcomes are polled with await rather than checked right after the
 * decode. The tests cover a confirmed code (result intent and vibration), an unknown code (toast,
 * then scanning continues) and an expired token (login screen, stored user cleared).
 */
package com.ys100.modulescan;

import static com.ys100.modulelib.LibTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.ys100.modulelib.APP.BaseApp;
import com.ys100.modulelib.LibTestSupport;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.utils.ClsUtil;
import com.ys100.moduleplayer.NullTextToastShadow;
import com.ys100.server.CommonApi;
import com.ys100.server.ReplacementServer;
import com.ys100.server.ScanApi;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** qr-scan: the camera decodes a code, the server confirms it for the logged-in user, the page to open goes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class, shadows = NullTextToastShadow.class)
public class QrCodeActivityTest {
    /**
     * Static, so that one server serves every test in the class.
     */
    private static ReplacementServer server;
    /**
     * Shared with the server. Tests issue codes through it and read its confirmed map, which
     * records code to user name.
     */
    private static final ScanApi scan = new ScanApi();

    @BeforeClass
    public static void startServer() throws Exception {
        // register returns the server itself, so start chains on it directly.
        server = new ReplacementServer().register(new CommonApi(), scan).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Runs before each test because each test gets a fresh application, which has to be
        // pointed at the server again.
        LibTestSupport.start(server);
    }

    /**
     * The scanner is launched with startActivityForResult from a host activity, and the captured
     * intent is used to build it. This gives QrCodeActivity a caller, so the result code and
     * result intent it sets can be read through its shadow.
     */
    private ActivityController<QrCodeActivity> scanner() {
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        me.startActivityForResult(new Intent(me, QrCodeActivity.class), 100);
        Intent intent = shadowOf(me).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(QrCodeActivity.class, intent).setup();
    }

    @Test
    public void aScannedCodeIsConfirmedAndItsPageReturned() {
        LibTestSupport.login(server, "zhang", 1024);
        // issue registers a new code on the server that maps to this page URL, which comes back as
        // the scan result once the code is confirmed.
        String code = scan.issue(server.url() + "/appweb/scan/confirm?id=7");
        QrCodeActivity activity = scanner().get();
        ZBarView camera = activity.findViewById(R.id.bar_view);

        // Passes the decoded text to the view as if it came from a camera frame.
        camera.onFrameDecoded(code);
        // Confirmation needs a round trip to the server, so the test waits until the activity is
        // finishing before it checks the result.
        await(activity::isFinishing);

        assertEquals("zhang", scan.confirmed.get(code));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The page URL the server associated with the code comes back in the "scan_qr_code_url"
        // extra.
        assertEquals(server.url() + "/appweb/scan/confirm?id=7", shadowOf(activity).getResultIntent().getStringExtra("scan_qr_code_url"));
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // A successful scan vibrates for 200 ms.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void anUnknownCodeIsReportedAndScanningGoesOn() {
        LibTestSupport.login(server, "li", 1024);
        QrCodeActivity activity = scanner().get();
        ZBarView camera = activity.findViewById(R.id.bar_view);

        // This text was never issued, so the server rejects it and a toast reports it. The scanner
        // stays open, which is why the next decode, of a real code, is still confirmed.
        camera.onFrameDecoded("not-a-login-code");
        await(() -> "二维码无效或已过期".equals(ShadowToast.getTextOfLatestToast()));
        String code = scan.issue(server.url() + "/appweb/scan/confirm?id=8");
        camera.onFrameDecoded(code);
        await(activity::isFinishing);
        assertEquals("li", scan.confirmed.get(code));
    }

    @Test
    public void anExpiredSessionGoesBackToLogin() {
        // Registers this test's LoginActivity with ClsUtil so the expired-session path has a class
        // to start; started() looks for it by class name.
        ClsUtil.getInstance().saveCls(LoginActivity.class);
        LibTestSupport.login(server, "wang", 1024);
        // Invalidates the current token on the server, so the scanner's next confirm request comes
        // back as a lost session.
        com.ys100.server.Accounts.of(server).expire(com.ys100.modulelib.net.HttpProxy.instance().getToken());
        QrCodeActivity activity = scanner().get();
        ((ZBarView) activity.findViewById(R.id.bar_view)).onFrameDecoded(scan.issue("http://127.0.0.1/x"));
        await(() -> started(activity, LoginActivity.class));
        // Leaving for login also clears the stored user name.
        assertTrue(DataManager.getInstance().getUserName().isEmpty());
    }

    /** Whether cls is among the activities started since the last look. */
    private static boolean started(Activity activity, Class<?> cls) {
        // getNextStartedActivity removes one intent from the queue on each call, so this loop
        // drains it. Repeated calls through await check only activities started since the previous
        // call.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (cls.getName().equals(i.getComponent().getClassName())) return true;
        }
        return false;
    }

    /** The login screen the app registers under "LoginActivity". */
    public static class LoginActivity extends Activity {
    }
}
