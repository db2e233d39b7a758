/*
 * Caches preview urls as one JSON map stored in a single MMKV value. Every lookup parses the whole
 * map. Every store reads the map, puts one entry and writes the whole map back. The singleton
 * shares one store across callers, so a later setMMKV call switches all following reads and writes
 * to that server's store.
 */
package com.ys100.ysonlinepreview.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import com.ys100.ysonlinepreview.bean.YsPreCacheBean;
import com.ys100.yscloudpreview.data.PerDataManager;

import java.util.HashMap;

/**
 * 预览地址缓存：按 baseIp 分库，库中 "preview_cache" 记 uuid（"uuid:"）与 fileinfoId（"info:"）到预览地址。
 * Until setMMKV picks a store, reads find nothing and writes are dropped.
 */
public class YsPreCacheManager {
    private static final String KEY = "preview_cache";
    private MMKV mmkv;

    /**
     * The Holder class is loaded on the first getInstance call, so the instance is created lazily
     * and only once.
     */
    public static YsPreCacheManager getInstance() {
        return Holder.manager;
    }

    private static class Holder {
        private static final YsPreCacheManager manager = new YsPreCacheManager();
    }

    public YsPreCacheManager setMMKV(Context context, String baseIp) {
        mmkv = PerDataManager.getInstance().getPreviewCacheMMKV(context, baseIp);
        return this;
    }

    public YsPreCacheBean getPreViewCachByUUID(String uuid) {
        // Returns null when the uuid has no entry. The prefixes keep a uuid and a fileinfoId with
        // the same text from overwriting each other.
        return read().get("uuid:" + uuid);
    }

    public void setPreviewCache(YsPreCacheBean bean) {
        // A second store for the same uuid replaces the earlier entry.
        write("uuid:" + bean.getUuid(), bean);
    }

    public YsPreCacheBean getPreViewCacheByFileInfoId(String fileinfoId) {
        return read().get("info:" + fileinfoId);
    }

    public void setPreviewInfoCache(YsPreCacheBean bean) {
        write("info:" + bean.getFileinfoId(), bean);
    }

    private HashMap<String, YsPreCacheBean> read() {
        String json = mmkv == null ? null : mmkv.decodeString(KEY);
        // A missing or empty stored value is treated as an empty cache, so lookups return null
        // instead of failing.
        if (TextUtils.isEmpty(json)) return new HashMap<>();
        return new Gson().fromJson(json, new TypeToken<HashMap<String, YsPreCacheBean>>() {
        }.getType());
    }

    private void write(String key, YsPreCacheBean bean) {
        if (mmkv == null) return;
        HashMap<String, YsPreCacheBean> map = read();
        map.put(key, bean);
        // The whole map is serialized again on each store, so the cost grows with the number of
        // cached entries.
        mmkv.encode(KEY, new Gson().toJson(map));
    }
}
