package com.ys100.yscloudpreview.manager;

import com.ys100.ysonlinepreview.engine.BaseYsPreEngine;
import com.ys100.ysonlinepreview.engine.YsPreEngine;

/**
 * The preview engine the host binds its H5 sender and video player to: the same one as the online preview's.
 */
public class YsPreViewEngine {
    private YsPreViewEngine() {
    }

    public static BaseYsPreEngine getInstance() {
        return YsPreEngine.getInstance();
    }
}
