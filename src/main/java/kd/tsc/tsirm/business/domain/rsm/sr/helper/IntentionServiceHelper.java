/*
 * Reads, deletes and saves job-intention rows for the three resume kinds. intentionEntity maps a
 * resume entity to its intention entity, and the query then filters on the rsm field and sorts by
 * index.
 */
package kd.tsc.tsirm.business.domain.rsm.sr.helper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 求职意向
 */
public class IntentionServiceHelper {
    /** 员工简历的求职意向 */
    private static final String EMP_INTENTION = "tsirm_empintention";

    /** 简历实体对应的求职意向实体 */
    private static String intentionEntity(String entityId) {
        // tsirm_srrsm maps to tsirm_rsmintention and tsirm_stdrsm to tsirm_stdrsmintention; any
        // other value, null included, falls back to the employee intention entity.
        if ("tsirm_srrsm".equals(entityId)) {
            return "tsirm_rsmintention";
        }
        return "tsirm_stdrsm".equals(entityId) ? "tsirm_stdrsmintention" : EMP_INTENTION;
    }

    /** 简历的求职意向，按排序号升序 */
    public static DynamicObject[] getIntentionArrayByRsmId(long rsmId, String entityId) {
        DynamicObject[] intentions = new HRBaseServiceHelper(intentionEntity(entityId)).query("*",
                new QFilter[]{new QFilter("rsm", "=", rsmId)});
        // Sorts the queried array in place by ascending index.
        Arrays.sort(intentions, Comparator.comparing(intention -> intention.getInt("index")));
        return intentions;
    }

    /** 删除员工简历（tsirm_empcv）的求职意向 */
    public static void deleteByIds(List<Long> ids) {
        // Always runs the platform delete operation on the employee intention entity, whatever
        // resume kind the ids came from.
        OperationServiceHelper.executeOperate("delete", EMP_INTENTION, ids.toArray(), OperateOption.create());
    }

    public static void save(DynamicObject[] intentions) {
        SaveServiceHelper.save(intentions);
    }
}
