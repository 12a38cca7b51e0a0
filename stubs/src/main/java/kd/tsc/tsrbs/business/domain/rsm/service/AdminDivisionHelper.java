// Stand-in for the recruitment base module's administrative divisions: rows of bd_admindivision (id, name, parent) in the store.
package kd.tsc.tsrbs.business.domain.rsm.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class AdminDivisionHelper {
    /** The names from the top division down to this one, e.g. "广东省深圳市". */
    public static String fullName(long adminDivisionId) {
        List<DynamicObject> rows = Store.query("bd_admindivision", new QFilter("id", "=", adminDivisionId));
        if (rows.isEmpty()) {
            return "";
        }
        long parent = rows.get(0).getLong("parent");
        return (parent == 0L ? "" : fullName(parent)) + rows.get(0).getString("name");
    }
}
