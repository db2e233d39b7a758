/*
 * Keeps bitmaps in memory, bounded to one eighth of the VM's maximum heap and measured in bitmap
 * bytes. Each public method Base64-encodes the caller's key (URL-safe, unpadded, unwrapped) before
 * touching the cache, so the same raw key must be passed to add, get and remove.
 */
package com.lorvavo.ysnotesdk.main.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.LruCache;

public class BitmapCacheUtils {
    private LruCache lruCache;
    private static BitmapCacheUtils mInstence = null;

    public BitmapCacheUtils(){
        lruCache = new LruCache((int)(Runtime.getRuntime().maxMemory() / 8L)) {
            @Override
            protected int sizeOf(Object key, Object value) {
                // The size is counted in bytes, so the limit is in bytes too: a 256 MB maximum
                // heap gives a 32 MB cache.
                return ((Bitmap)value).getByteCount();
            }
        };
    }

    public static BitmapCacheUtils getInstance(){
        if(mInstence == null){
            mInstence = new BitmapCacheUtils();
        }
        return mInstence;
    }

    public void addBitmapToMemory(String key,Bitmap bitmap){
        key = Base64.encodeToString(key.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        // An empty raw key encodes to an empty string and is skipped.
        if(TextUtils.isEmpty(key)){
            return;
        }
        Bitmap cached = (Bitmap) lruCache.get(key);
        // A live cached bitmap is kept. The new one is stored only when nothing is cached under
        // the key or the cached one has been recycled.
        if(cached == null || cached.isRecycled()){
            lruCache.put(key,bitmap);
        }
    }
    public Bitmap getBitmapFromMemCache(String key){
        key = Base64.encodeToString(key.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        if(TextUtils.isEmpty(key)){
            return null;
        }
        return (Bitmap) lruCache.get(key);
    }
    public void removeBitmapFromMemory(String key){
        key = Base64.encodeToString(key.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        if(TextUtils.isEmpty(key)){
            return;
        }
        lruCache.remove(key);
    }
}
