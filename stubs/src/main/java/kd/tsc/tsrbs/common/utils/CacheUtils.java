// Stand-in for the recruitment base module's cache helper: its one app cache, handed on to the HR base layer's named caches.
package kd.tsc.tsrbs.common.utils;

import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;

public class CacheUtils {
    public static IHRAppCache getAppCache() {
        return HRAppCache.get("tsrbs");
    }
}
