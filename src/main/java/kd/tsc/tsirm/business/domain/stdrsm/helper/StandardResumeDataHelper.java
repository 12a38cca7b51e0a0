/*
 * Loads standard resumes by id and rewrites two of their fields: the talent pool summary, rebuilt
 * from reserve records, and the modify time. Each update reloads the full record through
 * StdRsmServiceHelper, skips ids that no longer exist and saves records one at a time.
 */
package kd.tsc.tsirm.business.domain.stdrsm.helper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 标准简历数据
 */
public class StandardResumeDataHelper {
    /** 按 ids 的顺序返回标准简历，不存在的跳过 */
    public static DynamicObject[] queryStdRsmByIds(List<Long> ids) {
        // Only id and sourcevid are loaded. Rows are keyed by id so the result can follow the
        // caller's order, and a repeated id returns the same object twice.
        Map<Long, DynamicObject> byId = Arrays.stream(new HRBaseServiceHelper("tsirm_stdrsm").query("id,sourcevid",
                new QFilter[]{new QFilter("id", "in", ids)})).collect(Collectors.toMap(rsm -> rsm.getLong("id"), Function.identity()));
        return ids.stream().map(byId::get).filter(Objects::nonNull).toArray(DynamicObject[]::new);
    }

    public static DynamicObject queryOne(Long stdRsmId) {
        return StdRsmServiceHelper.getStdRsmDy(stdRsmId);
    }

    /** 重算简历所在的人才库：名称以“、”连接写到 talentpools */
    public static void updateStdRsmTalentPool(List<Long> stdRsmIds) {
        for (Long stdRsmId : stdRsmIds) {
            DynamicObject stdRsm = queryOne(stdRsmId);
            if (stdRsm != null) {
                // Pool names come from each reserve record's talentpool reference: for example,
                // pools A and B give A、B. A resume in no pool gets an empty string.
                stdRsm.set("talentpools", Arrays.stream(new HRBaseServiceHelper("tsirm_reservere").query("talentpool",
                        new QFilter[]{new QFilter("stdrsm", "=", stdRsmId)})).map(r -> r.getString("talentpool.name")).collect(Collectors.joining("、")));
                SaveServiceHelper.save(new DynamicObject[]{stdRsm});
            }
        }
    }

    public static void updateModifyTime(List<Long> stdRsmIds) {
        for (Long stdRsmId : stdRsmIds) {
            DynamicObject stdRsm = queryOne(stdRsmId);
            if (stdRsm != null) {
                // Modify time is set to the current server time.
                stdRsm.set("modifytime", new java.util.Date());
                SaveServiceHelper.save(new DynamicObject[]{stdRsm});
            }
        }
    }
}
