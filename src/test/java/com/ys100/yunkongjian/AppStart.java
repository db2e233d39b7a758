package com.ys100.yunkongjian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;

import com.stx.xhb.androidx.XBanner;
import com.ys100.modulelogintt.LoginActivity;
import com.ys100.modulepage.PageActivity;
import com.ys100.server.CommonApi;
import com.ys100.server.LoginApi;
import com.ys100.server.NoteApi;
import com.ys100.server.ScanApi;
import com.ys100.server.SettingsApi;
import com.ys100.server.TransferApi;
import com.ys100.server.ReplacementServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/**
 * The program started in its host (README, "Starting the app"): `mvn -B test -Dtest=AppStart`. The host part is
 * {@link AppHost}; the rest is the app itself. A first start with no stored session: the splash, the guide with its
 * agreement dialog (agreed), the guide's last page, the login screen, a password login with the demo account, and
 * the main page with its tabs. Each screen is printed and saved under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ProcessName.class, instrumentedPackages = "com.ys100.yunkongjian.baseApp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new ReplacementServer().register(new CommonApi(), new LoginApi(), new SettingsApi(), new TransferApi(),
                new ScanApi(), new NoteApi()).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() {
        AppHost host = new AppHost(server);
        Activity main = host.launch();
        AppHost.show("1-splash", main, null);

        Activity guide = host.follow(3000);
        assertEquals(GuideActivity.class, guide.getClass());
        Dialog agreement = ShadowDialog.getLatestDialog();
        AppHost.show("2-guide", guide, agreement);
        agreement.findViewById(R.id.right).performClick();
        ((androidx.viewpager.widget.ViewPager) ((XBanner) guide.findViewById(R.id.banner)).getChildAt(0)).setCurrentItem(2, false);
        AppHost.idle();
        AppHost.show("3-guide-last-page", guide, null);
        AppHost.click(guide, R.id.btn_next);

        Activity login = host.follow(1000);
        assertEquals(LoginActivity.class, login.getClass());
        AppHost.show("4-login", login, null);
        AppHost.click(login, R.id.tv_logo_way);
        AppHost.type(login, R.id.et_phone, "demo");
        AppHost.type(login, R.id.et_psw_or_sms, "demo1234");
        AppHost.click(login, R.id.tv_read);
        AppHost.show("5-login-password", login, null);
        AppHost.click(login, R.id.tv_login_bt);

        Activity page = host.follow(15000);
        assertNotNull("the login did not open the main page", page);
        assertEquals(PageActivity.class, page.getClass());
        host.settle(1000);
        AppHost.show("6-main-page", page, ShadowDialog.getLatestDialog());
    }
}
