/*
 * Counts application files per position, either all of them or only those in the invalid status,
 * with one query over the whole id list and a tally in a map.
 */
package kd.tsc.tsirm.business.domain.position.service;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsirm.common.constants.appfile.AppFileConstants;

/**
 * 职位的候选人（应聘档案）数量
 */
public class PositionModelAdapter {
    /** 每个职位的候选人数，没有候选人的为 0 */
    public static Map<Long, Integer> getCountByPositionId(List<Long> positionIds) {
        return count(positionIds, null);
    }

    /** 每个职位已失效（变动）的候选人数 */
    public static Map<Long, Integer> getChangedCountByPositionIds(List<Long> positionIds) {
        return count(positionIds, new QFilter("filestatus", "=", AppFileConstants.APP_FILE_STATUS_INVALID));
    }

    public static Long getCountBySinglePositionId(Long positionId) {
        // The map is pre-filled for every requested id, so get here finds an entry and a position
        // without files yields 0.
        return getCountByPositionId(Collections.singletonList(positionId)).get(positionId).longValue();
    }

    public static Long getChangedCountBySinglePositionId(Long positionId) {
        return getChangedCountByPositionIds(Collections.singletonList(positionId)).get(positionId).longValue();
    }

    private static Map<Long, Integer> count(List<Long> positionIds, QFilter statusFilter) {
        Map<Long, Integer> counts = new HashMap<>(positionIds.size());
        // Pre-filling with 0 keeps positions that have no files in the result.
        positionIds.forEach(id -> counts.put(id, 0));
        DynamicObject[] appFiles = new HRBaseServiceHelper("tsirm_appfile").query("id,position",
                new QFilter[]{new QFilter("position", "in", positionIds), statusFilter});
        for (DynamicObject appFile : appFiles) {
            // Each file adds 1 to its position's tally; for ids [7, 8] and two files on 7, the map
            // ends as 7 to 2 and 8 to 0.
            counts.merge(appFile.getLong("position"), 1, Integer::sum);
        }
        return counts;
    }
}
