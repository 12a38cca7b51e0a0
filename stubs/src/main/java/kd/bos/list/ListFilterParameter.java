// Stand-in for the platform's list filter parameter: the filters a shown list applies.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class ListFilterParameter {
    private final List<QFilter> qFilters = new ArrayList<>();

    public void setFilter(QFilter filter) {
        qFilters.clear();
        qFilters.add(filter);
    }

    public void setQFilters(List<QFilter> filters) {
        qFilters.clear();
        qFilters.addAll(filters);
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }
}
