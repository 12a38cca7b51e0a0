/*
 * Creates one instance per class through its no-argument constructor and caches it for later
 * calls.
 */
package kd.tsc.tsirm.business.domain.intv.service.home;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 服务实例缓存
 */
public class TssrmServiceCache {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    public static Object get(Class<?> type) {
        // ConcurrentHashMap's computeIfAbsent runs the factory at most once per class even under
        // concurrent calls; when construction fails, the IllegalStateException propagates and
        // nothing is cached.
        return SERVICES.computeIfAbsent(type, t -> {
            try {
                return t.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create service " + t.getName(), e);
            }
        });
    }
}
