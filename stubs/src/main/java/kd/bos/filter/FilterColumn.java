// Stand-in for the platform's filter panel column: its field and default values.
package kd.bos.filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterColumn {
    private final FilterField filterField;
    private List<Object> defaultValues = new ArrayList<>();

    public FilterColumn(String fieldName) {
        this.filterField = new FilterField(fieldName);
    }

    public String getFieldName() {
        return filterField.getFieldName();
    }

    public FilterField getFilterField() {
        return filterField;
    }

    public List<Object> getDefaultValues() {
        return defaultValues;
    }

    public void setDefaultValue(String value) {
        defaultValues = new ArrayList<>(Arrays.asList((Object) value));
    }

    public void setDefaultValues(Object... values) {
        defaultValues = new ArrayList<>(Arrays.asList(values));
    }
}
