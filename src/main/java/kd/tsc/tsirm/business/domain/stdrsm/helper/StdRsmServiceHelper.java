package kd.tsc.tsirm.business.domain.stdrsm.helper;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 标准简历
 */
public class StdRsmServiceHelper {
    /** 当前用户关联人员的标准简历，没有时为 null */
    public static DynamicObject getCurrentPersonStdRsm() {
        DynamicObject user = new HRBaseServiceHelper("bos_user").queryOne("id,person", RequestContext.get().getCurrUserId());
        if (user == null || user.getLong("person") == 0L) {
            return null;
        }
        DynamicObject[] rsms = new HRBaseServiceHelper("tsirm_stdrsm").query("*", new QFilter[]{new QFilter("person", "=", user.getLong("person"))});
        return rsms.length == 0 ? null : rsms[0];
    }

    public static DynamicObject getStdRsmDy(Long stdRsmId) {
        return new HRBaseServiceHelper("tsirm_stdrsm").queryOne("*", stdRsmId);
    }
}
