// Stand-in for the platform's filter panel init event: its columns, whose defaults a plug-in may set.
package kd.bos.form.events;

import java.util.List;

import kd.bos.filter.FilterColumn;

public class FilterContainerInitArgs {
    private final List<FilterColumn> commonFilterColumns;
    private final List<FilterColumn> filterColumns;

    public FilterContainerInitArgs(List<FilterColumn> commonFilterColumns, List<FilterColumn> filterColumns) {
        this.commonFilterColumns = commonFilterColumns;
        this.filterColumns = filterColumns;
    }

    public List<FilterColumn> getCommonFilterColumns() {
        return commonFilterColumns;
    }

    public FilterColumn getFilterColumn(String fieldName) {
        return filterColumns.stream().filter(c -> c.getFieldName().equals(fieldName)).findFirst().orElse(null);
    }

    public FilterContainerInitArgs getFilterContainerInitEvent() {
        return this;
    }
}
