// Stand-in for the recruitment base module's settings: values are rows of tsrbd_cfgparam (number, value) in the store.
package kd.tsc.tsrbd.business.domain.config.service;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class DicConfigHelper {
    private static final DicConfigHelper INSTANCE = new DicConfigHelper();

    public static DicConfigHelper getInstance() {
        return INSTANCE;
    }

    private static String value(String number, String defaultValue) {
        List<DynamicObject> rows = Store.query("tsrbd_cfgparam", new QFilter("number", "=", number));
        return rows.isEmpty() ? defaultValue : rows.get(0).getString("value");
    }

    /** Scores from here up to the right bound are a relative match; lower ones are not listed. */
    public BigDecimal getRelativeMatchLeftClosedValue() {
        return new BigDecimal(value("relativematchleft", "60"));
    }

    public BigDecimal getRelativeMatchRightOpenValue() {
        return new BigDecimal(value("relativematchright", "80"));
    }

    public BigDecimal getPerfectMatchLeftClosedValue() {
        return new BigDecimal(value("perfectmatchleft", "80"));
    }

    public BigDecimal getPerfectMatchRightOpenValue() {
        return new BigDecimal(value("perfectmatchright", "100"));
    }

    /** The AI process that writes a position's JD. */
    public Long getPositionJdTask() {
        return Long.valueOf(value("positionjdtask", "0"));
    }
}
