package com.ys100.yunkongjian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.lorvavo.ysnotesdk.main.utils.SmartPenModuleConfig;
import com.ys100.modulelib.Constants;
import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.net.HttpProxy;
import com.ys100.server.ReplacementServer;
import com.ys100.yunkongjian.baseApp.App;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

/**
 * The host's part, as a phone plays it, for the start harness and the tests: the process name, the app's server
 * settings pointing at the replacement server, the androidx.startup provider, starting the launcher activity and
 * every activity the app starts (the one before goes to the background, as on a device), and looking at screens.
 */
public final class AppHost {

    /** A phone's process name (/proc/pid/cmdline) is the package; the only part of the app the host shadows. */
    @Implements(App.class)
    public static class ProcessName extends ShadowApplication {
        @Implementation
        public static String getProcessName() {
            return "com.ys100.yunkongjian";
        }
    }

    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    /** Of the running ones, those stopped (behind the top one, or all in the background). */
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();

    /** Stores the server URL as the app's custom server setting (the "qhhj" key) and starts the startup provider. */
    public AppHost(ReplacementServer server) {
        // Each run is a new process on a phone, where androidx.startup has initialized nothing yet; its memo is a
        // static that outlives a Robolectric test, so the host starts it afresh.
        try {
            Field instance = AppInitializer.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // A new process also starts with no user in memory and reads this install's store (the app's singletons
        // are statics that outlive a test, too).
        DataManager.getInstance().initMMKV();
        DataManager.getInstance().initUserInfoBean(null);
        DataManager.getInstance().setUserJson(null);
        HttpProxy.instance().resetToken();
        DataManager.getInstance().setStringValue(Constants.QHHJ, server.url());
        HttpConfig.setDynamicBaseIp();
        // the notes' text recognition has its own address setting
        SmartPenModuleConfig.Http.SCRIPT_URL = server.url() + "/script";
        // a device has its shared storage, and the package is installed under its own uid
        ShadowEnvironment.addExternalDir("emulated");
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
    }

    /** Starts the launcher activity the manifest names, as a tap on the app icon does. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        return start(intent);
    }

    /** Starts the activity an intent names; the one on top before it pauses, and stops once the new one is up. */
    public Activity start(Intent intent) {
        ActivityController<? extends Activity> previous = running.isEmpty() ? null : running.get(running.size() - 1);
        if (previous != null) previous.pause();
        ActivityController<? extends Activity> next;
        try {
            next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        running.add(next);
        next.setup();
        if (previous != null) {
            previous.stop();
            stopped.add(previous);
            if (previous.get().isFinishing()) {
                previous.destroy();
                running.remove(previous);
            }
        }
        idle();
        return next.get();
    }

    /**
     * Lets the app run (its main looper, its clock and its background work) until it starts another activity, and
     * starts that one; null if it starts none within the time.
     */
    public Activity follow(long millis) {
        Intent next = waitForStart(millis);
        return next == null ? null : start(next);
    }

    public Intent waitForStart(long millis) {
        for (long waited = 0; waited <= millis; waited += 50) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(20);
        }
        return null;
    }

    /** Lets the main looper and the app's background threads settle for a while (network replies, timers). */
    public void settle(long millis) {
        for (long waited = 0; waited <= millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(20);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Brings the whole app to the background (every started activity stops) and back, as the home key and a return do. */
    public void background() {
        ActivityController<? extends Activity> controller = running.get(running.size() - 1);
        controller.pause().stop();
        stopped.add(controller);
        idle();
    }

    public void foreground() {
        ActivityController<? extends Activity> controller = running.get(running.size() - 1);
        controller.restart().resume();
        stopped.remove(controller);
        idle();
    }

    public Activity top() {
        return running.get(running.size() - 1).get();
    }

    public void finishAll() {
        for (int i = running.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = running.get(i);
            if (c.get().isDestroyed()) continue;
            if (!stopped.contains(c)) c.pause().stop();
            c.destroy();
        }
        running.clear();
        stopped.clear();
        idle();
    }

    // ---- looking at screens ----------------------------------------------------------------------------------

    /** The texts a user sees on a view tree, in order: visible texts, and the hints of empty fields. */
    public static String describe(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
            if (shown != null && shown.toString().trim().length() > 0) {
                out.append(out.length() > 0 ? " | " : "").append(shown.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Prints what the screen (and a dialog over it, if one shows) holds and saves a screenshot of each. */
    public static void show(String name, Activity activity, Dialog dialog) {
        System.out.println("[" + name + "] " + activity.getClass().getSimpleName() + ": "
                + describe(activity.getWindow().getDecorView()));
        shot(name, activity.getWindow().getDecorView());
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[" + name + "] dialog: " + describe(dialog.getWindow().getDecorView()));
            shot(name + "-dialog", dialog.getWindow().getDecorView());
        }
    }

    public static void shot(String name, View root) {
        int width = 480, height = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, width, Math.max(1, root.getMeasuredHeight()));
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        view.performClick();
        idle();
    }

    /** Taps the view (of an activity's or a dialog's window) that shows the given text. */
    public static void clickText(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("nothing shows " + text);
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
