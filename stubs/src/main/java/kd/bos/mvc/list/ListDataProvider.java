// Stand-in for the platform's list data provider: one page of the list entity's rows that pass the list's filters.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListField;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class ListDataProvider {
    private String entityName;
    private List<QFilter> filters = new ArrayList<>();
    private final List<ListField> listFields = new ArrayList<>();

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    private String orderBy;

    public void setFilters(List<QFilter> filters) {
        this.filters = filters;
    }

    /** "field [asc|desc], ..." */
    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Comparator<DynamicObject> comparator() {
        Comparator<DynamicObject> result = (a, b) -> 0;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            Comparator<DynamicObject> byField = Comparator.comparing(r -> (Comparable) r.get(words[0]),
                Comparator.nullsFirst(Comparator.naturalOrder()));
            result = result.thenComparing(words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? byField.reversed() : byField);
        }
        return result;
    }

    /** The fields loaded besides the columns; a stored row carries all its fields, so they are read as they are. */
    public List<ListField> getListFields() {
        return listFields;
    }

    public DynamicObjectCollection getData(int start, int limit) {
        DynamicObjectCollection page = new DynamicObjectCollection();
        // Rows are read from the in-memory Store, not fetched by a database query as on the
        // platform, and each filter is checked against each row in turn with QFilter.test.
        List<DynamicObject> rows = Store.query(entityName, filters.toArray(new QFilter[0]));
        if (orderBy != null) {
            rows.sort(comparator());
        }
        for (int i = start; i < rows.size() && i < start + limit; i++) {
            DynamicObject copy = new DynamicObject(entityName);
            DynamicObject row = rows.get(i);
            row.getDataEntityType().getProperties().forEach(p -> copy.set(p.getName(), row.get(p.getName())));
            page.add(copy);
        }
        return page;
    }
}
