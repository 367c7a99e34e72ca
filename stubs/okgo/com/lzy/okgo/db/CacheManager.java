// Stand-in for OkGo 3.x's com.lzy.okgo.db.CacheManager (no registry serves OkGo): the cache of converted
// response bodies, kept in memory and keyed by url and params.
package com.lzy.okgo.db;

import java.util.HashMap;
import java.util.Map;

public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    private final Map<String, Object> bodies = new HashMap<>();
    private final Map<String, Long> times = new HashMap<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /** The body cached under key, or null if there is none or it is older than cacheTime ms (-1: never too old). */
    public synchronized Object get(String key, long cacheTime) {
        Long time = times.get(key);
        if (time == null || (cacheTime != -1 && System.currentTimeMillis() - time > cacheTime)) return null;
        return bodies.get(key);
    }

    public synchronized void put(String key, Object body) {
        bodies.put(key, body);
        times.put(key, System.currentTimeMillis());
    }

    public synchronized boolean clear() {
        bodies.clear();
        times.clear();
        return true;
    }
}
