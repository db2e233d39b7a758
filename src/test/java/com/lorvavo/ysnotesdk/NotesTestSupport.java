package com.lorvavo.ysnotesdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.lorvavo.ysnotesdk.bluetooth.common.service.BluetoothBleService;
import com.lorvavo.ysnotesdk.bluetooth.engine.SmartEngine;
import com.lorvavo.ysnotesdk.db.DaoSession;
import com.lorvavo.ysnotesdk.engine.YsNoteEngine;
import com.lorvavo.ysnotesdk.main.ui.activity.MainActivity;
import com.lorvavo.ysnotesdk.main.utils.GreenDaoUtils;
import com.lorvavo.ysnotesdk.main.utils.ReceiveDotUtils;
import com.lorvavo.ysnotesdk.main.utils.SaveDotDbThread;
import com.lorvavo.ysnotesdk.main.utils.SmartPenModuleConfig;
import com.lorvavo.ysnotesdk.main.utils.YsSharePreferenceHelper;
import com.tqltech.tqlpencomm.Dot;
import com.tqltech.tqlpencomm.PenCommAgent;
import com.ys100.server.NoteApi;
import com.ys100.server.ReplacementServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the host does before the notes SDK runs: the replacement server (one per test class) with the note
 * server's calls, the SDK pointed at it (setPostServerUrl/setCloudServerUrl/setUploadServerUrl and the
 * recognition setting), YsNoteEngine.init for the account, Bluetooth on, and the pen service bound as the
 * platform would bind it. The pen itself is the TQL stand-in's device, fed by the tests.
 */
public abstract class NotesTestSupport {
    protected static final String ACCOUNT = "zhangsan";
    protected static final String PEN_MAC = "C0:FF:EE:00:00:01";
    protected static ReplacementServer server;
    protected static NoteApi api;

    protected Application app;
    protected ServiceController<BluetoothBleService> service;

    @Before
    public void startSdk() throws Exception {
        if (server == null) {
            api = new NoteApi();
            server = new ReplacementServer().register(api).start();
        }
        app = ApplicationProvider.getApplicationContext();
        String url = server.url() + "/";
        YsNoteEngine.getInstance().setPostServerUrl(url);
        YsNoteEngine.getInstance().setCloudServerUrl(url);
        YsNoteEngine.getInstance().setUploadServerUrl(url);
        SmartPenModuleConfig.Http.SCRIPT_URL = server.url() + "/script";
        SmartPenModuleConfig.isConnect = false;
        YsNoteEngine.getInstance().init(app, ACCOUNT);
        BluetoothAdapter.getDefaultAdapter().enable();
        service = Robolectric.buildService(BluetoothBleService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothBleService.class),
                service.get().onBind(new Intent(app, BluetoothBleService.class)));
    }

    private final List<ActivityController<?>> launched = new ArrayList<>();

    /** Starts a screen as the platform would; it is destroyed after the test (its threads stop with it). */
    protected <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        launched.add(controller);
        return controller;
    }

    @After
    public void stopSdk() throws Exception {
        settle();
        for (ActivityController<?> c : launched) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        idle();
        SmartEngine.getInstance().release();
        SaveDotDbThread.getInstance().quit();
        ReceiveDotUtils.getInstance().release();
        service.destroy();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    /** The notes home after login, with its notebooks synced (the usual start of every pen test). */
    protected ActivityController<MainActivity> home() throws Exception {
        Boolean[] opened = new Boolean[1];
        YsNoteEngine.getInstance().open(Robolectric.buildActivity(MainActivity.class).get(), ACCOUNT, (s, d) -> opened[0] = s);
        await("login", () -> opened[0] != null);
        shadowOf(app).getNextStartedActivity();
        YsSharePreferenceHelper.getInstance().setStringValue("smartpen_is_first_open", "false");
        ActivityController<MainActivity> home = launch(MainActivity.class, null);
        RecyclerView grid = home.get().findViewById(R.id.rlView);
        await("notebooks", () -> grid.getAdapter().getItemCount() == 4);
        return home;
    }

    protected static void idleFor(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    protected PenCommAgent pen() {
        return PenCommAgent.GetInstance(app);
    }

    /** A pen switched on near the phone: scans find it. */
    protected BluetoothDevice penInRange(String mac) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(device).setName("TQL-" + mac.substring(mac.length() - 2));
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        pen().handPen(device);
        return device;
    }

    protected static Dot dot(int book, int page, int x, int y, Dot.DotType type, long time) {
        Dot d = new Dot();
        d.BookID = book;
        d.PageID = page;
        d.x = x;
        d.y = y;
        d.force = 300;
        d.type = type;
        d.timelong = time;
        return d;
    }

    protected DaoSession db() {
        return GreenDaoUtils.getInstance().getDaoSession();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until nothing has been posted to it for half a second: work still under way on the
     * SDK's IO pool and HTTP threads (a tab's notebook sync) posts its results before the screens close, as it
     * would while the user is still on them.
     */
    private static void settle() throws Exception {
        long quiet = System.currentTimeMillis();
        long end = quiet + 15000;
        while (System.currentTimeMillis() - quiet < 500 && System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) quiet = System.currentTimeMillis();
            idle();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition holds (work on the SDK's IO pool and HTTP threads takes time). */
    protected static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
