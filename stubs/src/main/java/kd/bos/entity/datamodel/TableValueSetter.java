// Stand-in for the platform's batch of entry rows: field names and one value array a row.
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.List;

public class TableValueSetter {
    private final List<String> fields = new ArrayList<>();
    private final List<Object[]> rows = new ArrayList<>();

    public TableValueSetter(String... fields) {
        this.fields.addAll(java.util.Arrays.asList(fields));
    }

    public void addField(String field) {
        fields.add(field);
    }

    public void addRow(Object[] values) {
        rows.add(values);
    }

    public String[] getFields() {
        return fields.toArray(new String[0]);
    }

    public List<Object[]> getRows() {
        return rows;
    }
}
