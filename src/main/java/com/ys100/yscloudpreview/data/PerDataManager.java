/*
 * Lazily created singleton that opens the preview-cache MMKV store. Each server address gets its
 * own store.
 */
package com.ys100.yscloudpreview.data;

import android.content.Context;

import com.tencent.mmkv.MMKV;
import com.ys100.modulelib.LibConfiguration;

/**
 * 预览缓存的存储：每个服务器地址（baseIp）一个 MMKV 库，放在本地预览缓存目录下
 */
public class PerDataManager {

    public static PerDataManager getInstance() {
        return Holder.manager;
    }

    private static class Holder {
        private static final PerDataManager manager = new PerDataManager();
    }

    public MMKV getPreviewCacheMMKV(Context context, String baseIp) {
        // The ID stays "preview_cache", but the root folder includes baseIp, so each server gets a
        // separate store under <absolute path>/YunKongJian//navtivepreview/<baseIp>/mmkv.
        return MMKV.mmkvWithID("preview_cache", LibConfiguration.getAbsolutePath(context) + "/YunKongJian//navtivepreview/" + baseIp + "/mmkv");
    }
}
