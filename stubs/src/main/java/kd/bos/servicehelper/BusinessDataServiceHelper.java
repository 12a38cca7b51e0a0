// Stand-in for the platform's data loading service: reads the store.
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    /** The stored row of the entity with that id, or null. */
    public static DynamicObject loadSingle(Object pk, String entityName) {
        List<DynamicObject> rows = Store.query(entityName, new QFilter("id", "=", pk));
        return rows.isEmpty() ? null : rows.get(0);
    }
}
