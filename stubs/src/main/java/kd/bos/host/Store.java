// Stand-in for the platform's database: one in-memory store in the JVM, entity number to rows.
package kd.bos.host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public final class Store {
    private static final Map<String, List<DynamicObject>> TABLES = new LinkedHashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(100000L);
    /** entities stored in another entity's table (entities.json: entity to table) */
    private static final Map<String, String> TABLE_OF = new LinkedHashMap<>();

    static {
        String tables = FormMeta.resource("/entities.json");
        if (tables != null) {
            JSON.parseObject(tables).forEach((k, v) -> TABLE_OF.put(k, v.toString()));
        }
    }

    private Store() {
    }

    public static synchronized void clear() {
        TABLES.clear();
    }

    /** Loads rows from JSON text of the form {"entity":[{...}]}; nested objects become nested entities. */
    public static synchronized void load(String json) {
        JSONObject data = JSON.parseObject(json);
        for (String entity : data.keySet()) {
            for (Object row : data.getJSONArray(entity)) {
                save((DynamicObject) toValue(entity, row));
            }
        }
    }

    private static Object toValue(String entity, Object json) {
        if (json instanceof JSONObject) {
            DynamicObject obj = new DynamicObject(entity);
            for (Map.Entry<String, Object> e : ((JSONObject) json).entrySet()) {
                obj.set(e.getKey(), toValue(e.getKey(), e.getValue()));
            }
            return obj;
        }
        if (json instanceof JSONArray) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            for (Object row : (JSONArray) json) {
                rows.add((DynamicObject) toValue(entity, row));
            }
            return rows;
        }
        if (json instanceof String && ((String) json).startsWith("@today")) {
            return today((String) json);
        }
        return json instanceof Integer ? Long.valueOf((Integer) json) : json;
    }

    /** "@today" or "@today+N" / "@today-N": midnight of today moved by N days, as a date. */
    private static java.util.Date today(String text) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        day.set(java.util.Calendar.MILLISECOND, 0);
        day.add(java.util.Calendar.DATE, text.length() > 6 ? Integer.parseInt(text.substring(6).replace("+", "")) : 0);
        return day.getTime();
    }

    /** Stores a copy of the row, giving the row an id first when it has none. */
    public static synchronized void save(DynamicObject row) {
        List<DynamicObject> table = table(row.getDataEntityType().getName());
        if (row.getPkValue() == null || row.getLong("id") == 0L) {
            row.set("id", NEXT_ID.incrementAndGet());
        } else {
            table.removeIf(r -> r.getLong("id") == row.getLong("id"));
        }
        DynamicObject copy = new DynamicObject(row.getDataEntityType().getName());
        row.getDataEntityType().getProperties().forEach(p -> copy.set(p.getName(), row.get(p.getName())));
        table.add(copy);
    }

    /** The stored row with this id (ids compared as text), or null. */
    public static synchronized DynamicObject byId(String entity, Object id) {
        return table(entity).stream().filter(r -> String.valueOf(r.getPkValue()).equals(String.valueOf(id))).findFirst().orElse(null);
    }

    public static synchronized void delete(String entity, Object id) {
        table(entity).removeIf(r -> String.valueOf(r.getPkValue()).equals(String.valueOf(id)));
    }

    private static List<DynamicObject> table(String entity) {
        return TABLES.computeIfAbsent(TABLE_OF.getOrDefault(entity, entity), k -> new ArrayList<>());
    }

    /** A copy of the entity's rows. */
    public static synchronized List<DynamicObject> rows(String entity) {
        return new ArrayList<>(table(entity));
    }

    public static synchronized List<DynamicObject> query(String entity, QFilter... filters) {
        return table(entity).stream()
            .filter(r -> filters == null || java.util.Arrays.stream(filters).allMatch(f -> f == null || f.test(r)))
            .collect(Collectors.toList());
    }
}
