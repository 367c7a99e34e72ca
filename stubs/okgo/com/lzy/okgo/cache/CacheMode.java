// Stand-in for OkGo 3.x's com.lzy.okgo.cache.CacheMode (no registry serves OkGo): how a request uses the
// in-memory cache of db.CacheManager.
package com.lzy.okgo.cache;

/**
 * The library's DEFAULT mode, which follows HTTP cache headers, is missing here.
 */
public enum CacheMode {
    /** Always request, cache nothing. */
    NO_CACHE,
    /** Deliver the cached body if there is one, else request. */
    IF_NONE_CACHE_REQUEST,
    /** Request; if it fails, deliver the cached body if there is one. */
    REQUEST_FAILED_READ_CACHE,
    /** Deliver the cached body if there is one, then request. */
    FIRST_CACHE_THEN_REQUEST
}
