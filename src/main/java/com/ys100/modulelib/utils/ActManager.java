/*
 * Keeps a process-wide stack of activities and starts new ones. Callers push an activity when it
 * appears and pop it when it is destroyed, so currentActivity and returnActiviti reflect the most
 * recently pushed page. removeActivity also finishes the page. Nothing here is synchronized.
 */
package com.ys100.modulelib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Stack;

/**
 * 页面栈与页面跳转
 */
public class ActManager {
    private static final ActManager INSTANCE = new ActManager();
    private final Stack<Activity> activities = new Stack<>();

    private ActManager() {
    }

    public static ActManager instance() {
        return INSTANCE;
    }

    public void forwardActivity(Context context, Intent intent) {
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, which
        // Android otherwise rejects.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void forwardActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        forwardActivity(context, intent);
    }

    public void forwardActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    public void pushActivity(Activity activity) {
        // Removing first keeps each activity in the stack once and moves a re-pushed one to the
        // top.
        activities.remove(activity);
        activities.push(activity);
    }

    /** 出栈（页面销毁时） */
    public void popActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 出栈并关闭 */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            // Skips finish for a page that is already closing.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.peek();
    }

    /** 栈中最近的一个指定类的页面 */
    public Activity returnActiviti(Class<?> cls) {
        // Searches from top to bottom and matches the exact class only, so a subclass does not
        // count.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass().equals(cls)) {
                return activities.get(i);
            }
        }
        return null;
    }
}
