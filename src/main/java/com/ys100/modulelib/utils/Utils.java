/*
 * Keeps the Application passed to init in a static field and offers helpers built on it or on a
 * given Context. They cover resource strings, the debug flag, toasts, network and tablet checks,
 * adding fragments, and unwrapping a view's Context to its Activity. init must run before
 * getContext, getString, isAppDebug and fixSoftInputLeaks, since they read the stored Application.
 * getContext throws when it was never set, while getApp returns null.
 */
package com.ys100.modulelib.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;

/**
 * 操作Context的入口
 */
public class Utils {
    /**
     * The class has only static members; the constructor throws even if reached through
     * reflection.
     */
    private Utils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    @SuppressLint("StaticFieldLeak")
    private static Application context;

    public static void init(final Application context) {
        Utils.context = context;
    }

    public static Context getContext() {
        if (context != null) return context;
        throw new NullPointerException("u should init first");
    }

    public static Activity getActivity(View view) {
        Context context = view.getContext();
        // Walks the wrapper chain, such as a ContextThemeWrapper around an Activity, until it
        // meets an Activity. An Application context ends the loop without one, so the method
        // throws.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException("View " + view + " is not attached to an Activity");
    }

    public static String getString(int stringResId) {
        return context.getResources().getString(stringResId);
    }


    public static boolean isAppDebug() {
        if (StringUtils.isSpace(context.getPackageName())) return false;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
            // True when the installed package carries the debuggable flag; a package that is not
            // found counts as not debuggable.
            return ai != null && (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void addFragmentToActivity(@NonNull FragmentManager fragmentManager,
                                             @NonNull Fragment fragment, int frameId) {
        checkNotNull(fragmentManager);
        checkNotNull(fragment);
        // Both arguments are checked first. commit only schedules the transaction, so the fragment
        // is not yet attached when this returns.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        transaction.commit();
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }


    public static Context getApp() {
        return context;
    }

    public static void showToast(Context mContext, String text) {
        // The toast is created without text and filled in afterwards with setText.
        Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_SHORT);
        toast.setText(text);
        toast.show();
    }

    public static void showToast(Context context, @StringRes int resId) {
        showToast(context, context.getString(resId));
    }

    /**
     * check is pad
     *
     * @param context
     * @return true if this is a tablet
     */
    public static boolean isPad(Context context) {
        // Compares the size bits of screenLayout, so large and xlarge screens both count as a pad.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * 检测网络状态
     *
     * @return
     */
    public static boolean isNetWork(Context context) {
        // True if any of the mobile, Wi-Fi or Ethernet networks reports connected; other network
        // types are not checked.
        ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo workinfo = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiinfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo ethernetInfo = con.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

        return (workinfo != null && workinfo.isConnected())
                || (wifiinfo != null && wifiinfo.isConnected())
                || (ethernetInfo != null && ethernetInfo.isConnected());
    }

    /**
     * 清除输入法持有的、属于该窗口的视图引用，避免内存泄露
     * @param win
     */
    static void fixSoftInputLeaks(Window win) {
        // Uses the stored Application, so init must have run first.
        InputMethodManager imm = (InputMethodManager) getApp().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        String[] arr = new String[]{"mLastSrvView", "mCurRootView", "mServedView", "mNextServedView"};
        Field f;
        Object obj_get;
        // Reads four private fields of InputMethodManager by reflection and nulls each one only
        // when it holds a view from this window's hierarchy. If a field is missing or inaccessible
        // on an Android version, only that field is skipped, because each failure is caught inside
        // the loop.
        for (String param : arr) {
            try {
                f = InputMethodManager.class.getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                obj_get = f.get(imm);
                if (obj_get instanceof View && ((View) obj_get).getRootView()
                        == win.getDecorView().getRootView()) {
                    f.set(imm, null);
                }
            } catch (Throwable th) {
            }
        }
    }
}
