// Stand-in for the platform's filter-panel search event: the values searched and the common filter in force.
package kd.bos.form.events;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

public class FilterContainerSearchClickArgs extends EventObject {
    private static final long serialVersionUID = 1L;
    private final Map<String, List<Object>> filterValues;

    public FilterContainerSearchClickArgs(Object source, Map<String, List<Object>> filterValues) {
        super(source);
        this.filterValues = filterValues;
    }

    /** The first value searched for the field, or null. */
    public Object getFilterValue(String fieldName) {
        List<Object> values = filterValues.get(fieldName);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** The searched values, field name to values; a helper may remove fields from the search. */
    public Map<String, List<Object>> getFilterValues() {
        return filterValues;
    }

    public SearchClickEvent getSearchClickEvent() {
        return new SearchClickEvent();
    }

    /** The search click: the common filter in force, as "FieldName" to the list of its fields. */
    public class SearchClickEvent {
        public Map<String, Object> getCurrentCommonFilter() {
            if (filterValues.isEmpty()) {
                return null;
            }
            Map<String, Object> filter = new java.util.HashMap<>(2);
            filter.put("FieldName", new java.util.ArrayList<Object>(filterValues.keySet()));
            return filter;
        }
    }
}
