// Stand-in for the HR base layer's named app caches, handing on to the platform's.
package kd.hr.hbp.common.cache;

import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;

public class HRAppCache {
    public static IHRAppCache get(String name) {
        IAppCache cache = AppCache.get("hr_" + name);
        return new IHRAppCache() {
            @Override
            public <T> T get(String key, Class<T> type) {
                return cache.get(key, type);
            }

            @Override
            public void put(String key, Object value) {
                cache.put(key, value);
            }
        };
    }
}
