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

    public static void clear() {
        TABLES.clear();
    }

    /** Loads rows from JSON text of the form {"entity":[{...}]}; nested objects become nested entities. */
    public static void load(String json) {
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
        return json instanceof Integer ? Long.valueOf((Integer) json) : json;
    }

    public static void save(DynamicObject row) {
        List<DynamicObject> table = rows(row.getDataEntityType().getName());
        if (row.getPkValue() == null || row.getLong("id") == 0L) {
            row.set("id", NEXT_ID.incrementAndGet());
        } else {
            table.removeIf(r -> r.getLong("id") == row.getLong("id"));
        }
        table.add(row);
    }

    public static void delete(String entity, Object id) {
        rows(entity).removeIf(r -> String.valueOf(r.getPkValue()).equals(String.valueOf(id)));
    }

    public static List<DynamicObject> rows(String entity) {
        return TABLES.computeIfAbsent(TABLE_OF.getOrDefault(entity, entity), k -> new ArrayList<>());
    }

    public static List<DynamicObject> query(String entity, QFilter... filters) {
        return rows(entity).stream()
            .filter(r -> filters == null || java.util.Arrays.stream(filters).allMatch(f -> f == null || f.test(r)))
            .collect(Collectors.toList());
    }
}
