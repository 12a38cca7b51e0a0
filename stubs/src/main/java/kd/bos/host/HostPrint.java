// Part of the stand-in host: runs a print template's data load for one record and gives the rows of each data source.
package kd.bos.host;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.datasource.CustomDataSource;
import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.bos.print.core.data.datasource.prop.SortField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.plugin.AbstractPrintPlugin;
import kd.bos.print.core.plugin.event.AfterLoadDataEvent;
import kd.bos.print.core.plugin.event.BeforeLoadDataEvent;
import kd.bos.print.core.plugin.event.CustomDataLoadEvent;

public final class HostPrint {
    private HostPrint() {
    }

    /**
     * The template's data sources ("datasources": name to {entity, link, key, fields} for entity rows, or {"custom": true}):
     * entity rows are those whose link field equals the key path read on the printed record; fields give the value types.
     */
    public static Map<String, List<DataRowSet>> print(String template, Object pk) {
        FormMeta meta = FormMeta.find(template);
        List<AbstractPrintPlugin> plugins = new ArrayList<>();
        for (String name : meta.plugins) {
            try {
                plugins.add((AbstractPrintPlugin) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create plug-in " + name, e);
            }
        }
        DynamicObject record = Store.query(meta.entity, new QFilter("id", "=", pk)).stream().findFirst().orElse(null);
        Map<String, List<DataRowSet>> printed = new LinkedHashMap<>();
        meta.dataSources.forEach((name, def) -> {
            List<DataRowSet> rows;
            PrtDataSource dataSource;
            if (def.getBooleanValue("custom")) {
                CustomDataSource custom = new CustomDataSource(name, pk);
                CustomDataLoadEvent load = new CustomDataLoadEvent(custom);
                plugins.forEach(p -> p.loadCustomData(load));
                dataSource = custom;
                rows = load.getCustomDataRows();
            } else {
                dataSource = new PrtDataSource(name, pk);
                BeforeLoadDataEvent before = new BeforeLoadDataEvent(dataSource);
                plugins.forEach(p -> p.beforeLoadData(before));
                rows = entityRows(def, record, dataSource.getSortFields());
            }
            AfterLoadDataEvent after = new AfterLoadDataEvent(dataSource, rows);
            plugins.forEach(p -> p.afterLoadData(after));
            printed.put(name, after.getDataRowSets());
        });
        return printed;
    }

    private static List<DataRowSet> entityRows(JSONObject def, DynamicObject record, List<SortField> sortFields) {
        Object key = record == null ? null : record.get(def.getString("key"));
        List<DynamicObject> rows = Store.query(def.getString("entity"), new QFilter(def.getString("link"), "=", key));
        for (SortField sort : sortFields) {
            Comparator<DynamicObject> bySort = Comparator.comparing(r -> r.getLong(sort.getBindField()));
            rows.sort("DESC".equalsIgnoreCase(sort.getOrderBy()) ? bySort.reversed() : bySort);
        }
        List<DataRowSet> result = new ArrayList<>();
        JSONObject fields = def.getJSONObject("fields");
        for (DynamicObject row : rows) {
            DataRowSet set = new DataRowSet();
            fields.forEach((field, type) -> {
                Object value = row.get(field);
                if ("int".equals(type)) {
                    value = row.getInt(field);
                } else if ("long".equals(type)) {
                    value = row.getLong(field);
                } else if (value instanceof DynamicObject) {
                    value = ((DynamicObject) value).get("name");
                }
                set.put(field, new Field(value));
            });
            result.add(set);
        }
        return result;
    }
}
