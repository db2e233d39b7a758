package com.ys100.yscloudpreview.manager;

import android.content.Context;

import com.ys100.yscloudpreview.bean.EventData;
import com.ys100.ysonlinepreview.helper.YsPreHelper;

/**
 * First-generation preview events. They are handled by the online preview (YsPreHelper): the preview calls under
 * their second-generation names, the preview-cache calls as they are (the open preview answers them).
 */
public class PreViewHelper {

    public static void handleEventData(Context context, String baseIp, EventData eventData) {
        if (eventData == null || eventData.getEventName() == null) return;
        String name = eventData.getEventName();
        switch (name) {
            case "CallNativePreviewInit":
            case "CallNativePreviewChangePage":
            case "CallNativePreviewShowError":
                name = name.replace("CallNativePreview", "CallNativePreview2");
                break;
        }
        YsPreHelper.handleEventData(context, baseIp, name, eventData.getData());
    }
}
