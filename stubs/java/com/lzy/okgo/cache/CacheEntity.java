// Stand-in for OkGo 3.x's com.lzy.okgo.cache.CacheEntity (its constant only).
package com.lzy.okgo.cache;

public class CacheEntity {
    public static final long CACHE_NEVER_EXPIRE = -1;
}
