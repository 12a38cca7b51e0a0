// Stand-in for the platform's filter panel: the values the user chose, field by field.
package kd.bos.filter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.filter.FilterKeyValue;
import kd.bos.entity.filter.FilterKeyValueCollection;
import kd.bos.entity.filter.FilterKeyValueCollections;
import kd.bos.form.control.Control;

public class FilterContainer extends Control {
    private final Map<String, List<Object>> values = new LinkedHashMap<>();

    /** The chosen values, field name to values. */
    public Map<String, List<Object>> getValues() {
        return values;
    }

    public CachedFilterValues getCachedFilterValues() {
        return new CachedFilterValues();
    }

    /** The values the panel keeps between requests. */
    public class CachedFilterValues {
        public FilterKeyValueCollections getOtherFilterValues() {
            FilterKeyValueCollections collections = new FilterKeyValueCollections();
            FilterKeyValueCollection collection = new FilterKeyValueCollection();
            values.forEach((k, v) -> collection.getFilterKeyValues().add(new FilterKeyValue(k, v)));
            collections.getFilterValueCollection().add(collection);
            return collections;
        }
    }
}
