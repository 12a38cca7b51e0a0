// Stand-in for the recruitment base module's list view helper.
package kd.tsc.tsrbs.common.utils;

import java.util.List;
import java.util.Map;

import kd.bos.entity.filter.FilterKeyValue;

public class ListViewUtils {
    /** Puts each field's values into the map. */
    public static void handleFilterKeyValue(List<FilterKeyValue> filterKeyValues, Map<String, List<Object>> target) {
        filterKeyValues.forEach(kv -> target.put(kv.getKey(), kv.getValue()));
    }
}
