// Stand-in for the recruitment base module's HR person service: employees' labour-relation status from hrpi_employee rows
// (id, labrelstatusprd_id) in the store.
package kd.tsc.tsrbd.business.application.external.person;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class BizHRPIEmployeeService {
    /** The status row of each employee found, keyed by employee id. */
    public static Map<Long, DynamicObject> getEmployeeStatus(List<Long> empIds) {
        Map<Long, DynamicObject> result = new HashMap<>(empIds.size());
        Store.query("hrpi_employee", new QFilter("id", "in", empIds)).forEach(row -> result.put(row.getLong("id"), row));
        return result;
    }
}
