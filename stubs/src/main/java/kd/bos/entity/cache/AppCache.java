// Stand-in for the platform's app caches: named maps in the JVM.
package kd.bos.entity.cache;

import java.util.HashMap;
import java.util.Map;

public class AppCache {
    private static final Map<String, Map<String, Object>> CACHES = new HashMap<>();

    public static IAppCache get(String name) {
        Map<String, Object> values = CACHES.computeIfAbsent(name, k -> new HashMap<>());
        return new IAppCache() {
            @Override
            public <T> T get(String key, Class<T> type) {
                return type.cast(values.get(key));
            }

            @Override
            public void put(String key, Object value) {
                values.put(key, value);
            }
        };
    }
}
