// Stand-in for the recruitment base module's object helper.
package kd.tsc.tsrbs.common.utils;

import kd.bos.dataentity.entity.DynamicObject;

public class ObjectUtils {
    /** A number, a numeric text or a reference (its id) as a long; 0 for null. */
    public static long getLongValOfObject(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null || value.toString().isEmpty() ? 0L : Long.parseLong(value.toString());
    }
}
