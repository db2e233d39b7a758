/*
 * Launches an app by package, checks task lists, brings this app's task forward and opens the
 * installer for an apk. openApp and setTopApp return quietly when the launch intent or activity
 * service is missing, and isAppAlive then returns false.
 */
package com.ys100.modulelib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.ys100.modulelib.Constants;

import java.io.File;
import java.util.List;

/**
 * 应用启动、前台切换与安装
 */
public class SystemHelper {

    /** 启动指定包名的应用（新任务） */
    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Null when the package is not installed or has no launcher activity.
        if (intent == null) {
            return;
        }
        // CLEAR_TASK together with NEW_TASK clears any existing task of that app before launching.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** 指定包名的应用是否有任务在运行 */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getAppTasks lists only the calling app's own tasks.
        List<ActivityManager.AppTask> tasks = am == null ? null : am.getAppTasks();
        if (tasks == null) {
            return false;
        }
        for (ActivityManager.AppTask task : tasks) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (info != null && info.baseActivity != null && packageName.equals(info.baseActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** 将本应用的任务切到前台 */
    public static void setTopApp(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        // Moves only the first task; the return ends the loop after one pass.
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            task.moveToFront();
            return;
        }
    }

    /** 安装apk */
    public static void installApp(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android N a file uri in an intent throws, so a FileProvider content uri with read
        // permission is used; its authority must match the provider declared for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, Constants.FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, Constants.INSTALL_PACKAGE);
        context.startActivity(intent);
    }
}
