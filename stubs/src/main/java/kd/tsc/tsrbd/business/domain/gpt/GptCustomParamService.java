// Stand-in for the recruitment base module's GPT settings: rows of tsrbd_gptcustomparam (entity, gptid, paramkey, field) in the store.
package kd.tsc.tsrbd.business.domain.gpt;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class GptCustomParamService {
    private static final GptCustomParamService INSTANCE = new GptCustomParamService();

    public static GptCustomParamService getInstance() {
        return INSTANCE;
    }

    /** The GPT app set for the record's entity, or 0. */
    public long getGptId(DynamicObject record) {
        List<DynamicObject> rows = Store.query("tsrbd_gptcustomparam", new QFilter("entity", "=", record.getDataEntityType().getName()));
        return rows.isEmpty() ? 0L : rows.get(0).getLong("gptid");
    }

    /** Adds the GPT app's extra variables, each the text of a field of the record. */
    public void toExtGptCustomParam(long gptId, Map<String, String> param, DynamicObject record) {
        for (DynamicObject row : Store.query("tsrbd_gptcustomparam", new QFilter("gptid", "=", gptId))) {
            if (row.getString("paramkey") != null && record.containsProperty(row.getString("field"))) {
                param.put(row.getString("paramkey"), record.getString(row.getString("field")));
            }
        }
    }
}
