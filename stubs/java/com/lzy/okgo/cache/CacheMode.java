// Stand-in for OkGo 3.x's com.lzy.okgo.cache.CacheMode.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** no cache */
    NO_CACHE,
    /** network first; when the request fails, the last cached reply is delivered through onCacheSuccess */
    REQUEST_FAILED_READ_CACHE
}
