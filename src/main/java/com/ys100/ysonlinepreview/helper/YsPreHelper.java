/*
 * Starts the X5 web kernel and routes events coming from the H5 page. init passes the context to
 * QbSdk, and the kernel's load result is only logged. handleEventData drops an event that has no
 * name or no payload. If any observer is registered in YsEventDataObserver, the event goes only to
 * those observers. Otherwise the event name picks one of two preview activities and a single or
 * coordination mode.
 */
package com.ys100.ysonlinepreview.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.ys100.ysonlinepreview.bean.YsEventData;
import com.ys100.ysonlinepreview.engine.YsEventDataObserver;
import com.ys100.ysonlinepreview.view.YsOnlineNewPreActivity;
import com.ys100.ysonlinepreview.view.YsOnlinePreActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class YsPreHelper {

    /**
     * Only the log shows whether X5 loaded, so callers get no success signal back from this call.
     */
    public static void init(Context context) {
        //初始化内核
        initX5WebView(context);
    }

    private static void initX5WebView(Context context) {
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            /**
             * x5内核初始化完成回调接口，此接口回调并表示已经加载起来了x5，有可能特殊情况下x5内核加载失败，切换到系统内核。
             *
             * @param isX5 是否使用X5内核
             */
            @Override
            public void onViewInitFinished(boolean isX5) {
                if (isX5) {
                    Log.i("PreViewHelper", "X5 内核加载成功");
                } else {
                    Log.i("PreViewHelper", "X5 内核加载失败");
                }
            }
        });
    }

    public static void handleEventData(Context context, String json, YsEventData eventData) {
        // A null event is ignored here, before the name and payload checks of the overload below.
        if (eventData == null) return;
        handleEventData(context, json, eventData.getEventName(), eventData.getObject());
    }

    public static void handleEventData(Context context, String json, String eventName, JSONObject object) {
        // An empty name or a missing payload drops the event silently.
        if (TextUtils.isEmpty(eventName) || object == null) return;
        // Registered observers take over completely, so no activity is opened while any observer
        // exists.
        if (YsEventDataObserver.getInstance().isHasObserver()) {
            YsEventDataObserver.getInstance().notifyObservers(new YsEventData(eventName, object));
        } else {
            try {
                // Names that match no case fall through and nothing happens.
                switch (eventName) {
                    case "CallNativePreview2Init":
                        // getString throws JSONException when pageName is absent; the catch below
                        // logs it and no activity starts.
                        String pageName = object.getString("pageName");
                        YsOnlinePreActivity.startYsOnlinePreFileActivity(context, object.toString(), pageName, json, false);
                        break;

                    case "CallNativePreview2InitForCoordination":
                        pageName = object.getString("pageName");
                        // Same launch as above, but the last argument true selects coordination
                        // mode.
                        YsOnlinePreActivity.startYsOnlinePreFileActivity(context, object.toString(), pageName, json, true);
                        break;

                    case "showPreviewPage":
                        // 单人
                        YsOnlineNewPreActivity.startYsOnlineNewPreActivity(context, object.toString(), json, false);
                        break;
                    case "newCoordinationPrev":
                        // 协作
                        YsOnlineNewPreActivity.startYsOnlineNewPreActivity(context, object.toString(), json, true);
                        break;
                }
            } catch (JSONException e) {
                Log.i("PreViewHelper", "解析数据失败:" + e.toString());
            }
        }
    }
}
