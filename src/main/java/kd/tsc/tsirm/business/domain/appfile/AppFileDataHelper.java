/*
 * Queries application files and positions through two shared service helpers: one file by id,
 * files by an id list, and a map from position id to its owners' names.
 */
package kd.tsc.tsirm.business.domain.appfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 应聘档案数据查询
 */
public class AppFileDataHelper {
    /**
     * Both helpers are created once and reused by every call.
     */
    private static final HRBaseServiceHelper APP_FILE_HELPER = new HRBaseServiceHelper("tsirm_appfile");
    private static final HRBaseServiceHelper POSITION_HELPER = new HRBaseServiceHelper("tsirm_position");

    public static DynamicObject queryAppFileById(Long appFileId) {
        return APP_FILE_HELPER.queryOne("id,name,position", appFileId);
    }

    /**
     * 职位负责人
     *
     * @param positionIds 职位id
     * @return 职位id -> 负责人姓名，多个以“;”分隔
     */
    public static Map<Long, String> queryPosPrinByAppFileId(List<Long> positionIds) {
        Map<Long, String> posPrinMap = new HashMap<>(positionIds.size());
        // A position id with no record gets no map entry, so callers must expect missing keys.
        for (DynamicObject position : POSITION_HELPER.query("id,posprin", new QFilter[]{new QFilter("id", "in", positionIds)})) {
            // Owner rows whose user reference is empty are skipped, e.g. owners A and B give
            // "A;B", and a position with no owners maps to an empty string.
            String names = position.getDynamicObjectCollection("posprin").stream()
                    .map(prin -> prin.getDynamicObject("fbasedataid")).filter(Objects::nonNull)
                    .map(user -> user.getString("name")).collect(Collectors.joining(";"));
            posPrinMap.put(position.getLong("id"), names);
        }
        return posPrinMap;
    }

    public static DynamicObject[] queryAppFileNameAndPhoto(List<Long> appFileIds) {
        // Returns one record per id that exists, with only id, appres and position loaded.
        return APP_FILE_HELPER.query("id,appres,position", new QFilter[]{new QFilter("id", "in", appFileIds)});
    }
}
