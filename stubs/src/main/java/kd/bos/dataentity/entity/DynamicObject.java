// Stand-in for the platform's data entity: a map from property name to value, read through dotted paths.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final DataEntityState dataEntityState = new DataEntityState();

    public DynamicObject(String entityName) {
        this(new DynamicObjectType(entityName));
    }

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DataEntityState getDataEntityState() {
        return dataEntityState;
    }

    /** A multi-language text: stored as a LocaleString or as plain text. */
    public ILocaleString getLocaleString(String path) {
        Object v = get(path);
        return v == null || v instanceof ILocaleString ? (ILocaleString) v : new LocaleString(v.toString());
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    /** A property, or a path read through nested objects; a flat query row holds its selected paths as properties. */
    public Object get(String path) {
        if (values.containsKey(path)) {
            return values.get(path);
        }
        int dot = path.indexOf('.');
        if (dot < 0) {
            return values.get(path);
        }
        Object head = values.get(path.substring(0, dot));
        return head instanceof DynamicObject ? ((DynamicObject) head).get(path.substring(dot + 1)) : null;
    }

    public boolean containsProperty(String name) {
        return values.containsKey(name);
    }

    public void set(String name, Object value) {
        // Any new name is registered on the type here; the platform's DynamicObject throws for a
        // property its type doesn't define.
        type.addProperty(name);
        values.put(name, value);
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public String getString(String path) {
        Object v = get(path);
        return v == null ? null : v.toString();
    }

    public long getLong(String path) {
        Object v = get(path);
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        return v == null || v.toString().isEmpty() ? 0L : Long.parseLong(v.toString());
    }

    public int getInt(String path) {
        return (int) getLong(path);
    }

    public boolean getBoolean(String path) {
        Object v = get(path);
        return v instanceof Boolean ? (Boolean) v : v != null && ("1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString()));
    }

    public BigDecimal getBigDecimal(String path) {
        Object v = get(path);
        return v == null ? BigDecimal.ZERO : v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString());
    }

    public Date getDate(String path) {
        Object v = get(path);
        return v instanceof Number ? new Date(((Number) v).longValue()) : (Date) v;
    }

    public DynamicObject getDynamicObject(String path) {
        Object v = get(path);
        return v instanceof DynamicObject ? (DynamicObject) v : null;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String path) {
        Object v = get(path);
        // A missing top-level collection is created and stored here; on the platform, an undefined
        // property throws instead.
        if (v == null && path.indexOf('.') < 0) {
            v = new DynamicObjectCollection();
            set(path, v);
        }
        return (DynamicObjectCollection) v;
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
