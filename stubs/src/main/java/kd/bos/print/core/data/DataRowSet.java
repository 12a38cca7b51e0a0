// Stand-in for the print engine's data row: field name to field.
package kd.bos.print.core.data;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.print.core.data.field.Field;

public class DataRowSet {
    private final Map<String, Field> fields = new LinkedHashMap<>();

    public void put(String name, Field field) {
        fields.put(name, field);
    }

    public Field getField(String name) {
        return fields.get(name);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
