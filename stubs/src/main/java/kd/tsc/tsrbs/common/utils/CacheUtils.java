// Stand-in for the recruitment base module's cache helper: one app cache in the JVM.
package kd.tsc.tsrbs.common.utils;

import java.util.HashMap;
import java.util.Map;

import kd.hr.hbp.common.cache.IHRAppCache;

public class CacheUtils {
    private static final Map<String, Object> VALUES = new HashMap<>();
    private static final IHRAppCache APP_CACHE = new IHRAppCache() {
        @Override
        public <T> T get(String key, Class<T> type) {
            return type.cast(VALUES.get(key));
        }

        @Override
        public void put(String key, Object value) {
            VALUES.put(key, value);
        }
    };

    public static IHRAppCache getAppCache() {
        return APP_CACHE;
    }
}
