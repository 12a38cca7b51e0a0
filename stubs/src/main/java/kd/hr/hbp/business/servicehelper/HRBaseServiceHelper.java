// Stand-in for the HR base layer's data helper: reads one entity's rows from the store.
package kd.hr.hbp.business.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public static HRBaseServiceHelper create(String entityName) {
        return new HRBaseServiceHelper(entityName);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return Store.query(entityName, filters).toArray(new DynamicObject[0]);
    }

    /** The rows that pass the filters; a stored row carries all its fields, the selected ones and id among them. */
    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return loadDynamicObjectArray(filters);
    }

    public kd.bos.dataentity.entity.DynamicObjectCollection queryOriginalCollection(String selectFields, QFilter[] filters) {
        kd.bos.dataentity.entity.DynamicObjectCollection rows = new kd.bos.dataentity.entity.DynamicObjectCollection();
        rows.addAll(Store.query(entityName, filters));
        return rows;
    }

    public DynamicObject queryOne(Object pk) {
        return queryOne("*", pk);
    }

    public DynamicObject loadDynamicObject(QFilter filter) {
        return queryOne("*", filter);
    }

    public DynamicObject loadSingle(Object pk) {
        return queryOne("*", pk);
    }

    public DynamicObject queryOne(String selectFields, Object pk) {
        return queryOne(selectFields, new QFilter("id", "=", pk));
    }

    /** The first row that passes the filter, or null. */
    public DynamicObject queryOne(String selectFields, QFilter filter) {
        List<DynamicObject> rows = Store.query(entityName, filter);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
