/*
 * Tracks live activities and the one in front, with every method holding the instance lock, so
 * lifecycle callbacks and other threads can call it. finishAllActivity closes every tracked page
 * and resets both the list and the current page.
 */
package com.ys100.modulelib.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行中的页面（由Application的生命周期回调维护）
 */
public class RunningActivityManager {
    private static final RunningActivityManager INSTANCE = new RunningActivityManager();
    private final List<Activity> activities = new ArrayList<>();
    private Activity currentActivity;

    private RunningActivityManager() {
    }

    public static RunningActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
        // Clears the current page too when it is the one going away, so currentActivity never
        // returns a removed activity.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public synchronized void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public synchronized Activity currentActivity() {
        return currentActivity;
    }

    public synchronized void finishAllActivity() {
        // Iterates a copy so that a removal during finish does not break the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
        currentActivity = null;
    }
}
