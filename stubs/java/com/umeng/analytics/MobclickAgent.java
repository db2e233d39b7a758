// Stand-in for Umeng analytics (vendor service, not served here): page and session events kept locally, nothing sent.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Umeng's MobclickAgent (analytics vendor service): keeps the page/session events in
 * memory (events()) instead of sending them; nothing is recorded before UMConfigure.init.
 */
public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    private static PageMode pageMode = PageMode.AUTO;
    private static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onPageStart(String pageName) { record("pageStart:" + pageName); }
    public static void onPageEnd(String pageName) { record("pageEnd:" + pageName); }
    public static void onResume(Context context) { record("resume:" + context.getClass().getName()); }
    public static void onPause(Context context) { record("pause:" + context.getClass().getName()); }

    private static void record(String event) {
        if (UMConfigure.isInit()) events.add(pageMode + " " + event);
    }

    public static List<String> events() {
        return new ArrayList<>(events);
    }
}
