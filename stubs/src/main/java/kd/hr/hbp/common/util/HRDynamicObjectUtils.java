// Stand-in for the HR base layer's data entity helper.
package kd.hr.hbp.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public class HRDynamicObjectUtils {
    /** The value at the (dotted) path as text, or null when the object or the value is missing. */
    public static String getStringValue(DynamicObject obj, String propertyPath) {
        Object value = obj == null ? null : obj.get(propertyPath);
        return value == null ? null : value.toString();
    }
}
