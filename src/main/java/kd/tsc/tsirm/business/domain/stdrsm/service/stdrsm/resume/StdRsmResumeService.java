/*
 * Loads every child entity of a standard resume version into a map keyed by entity code, filtering
 * each on a link field that setMainEntryNumber can change. That call must come before getStdRsm
 * for a main entity other than tsirm_stdrsm.
 */
package kd.tsc.tsirm.business.domain.stdrsm.service.stdrsm.resume;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 标准简历的默认数据服务：意向、教育、任职、工作、项目、技能、语言、荣誉
 */
public class StdRsmResumeService implements IResumeService {
    private static final String[] CHILD_ENTITIES = {"tsirm_stdrsmintention", "tsirm_stdeduexp", "tsirm_stdposorgrel", "tsirm_stdrsmworkexp",
        "tsirm_stdproexp", "tsirm_stdproskl", "tsirm_stdlangskill", "tsirm_stdperrprecord"};

    private String linkField = "stdrsm";

    @Override
    public void setMainEntryNumber(String entityNumber) {
        // Keeps the text after the first underscore, so tsirm_stdrsm gives stdrsm; with no
        // underscore, the whole number is used.
        linkField = entityNumber.substring(entityNumber.indexOf('_') + 1);
    }

    @Override
    public Map<String, DynamicObjectCollection> getStdRsm(long vid) {
        Map<String, DynamicObjectCollection> data = new LinkedHashMap<>(CHILD_ENTITIES.length);
        for (String entity : CHILD_ENTITIES) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            for (DynamicObject row : new HRBaseServiceHelper(entity).query("*", new QFilter[]{new QFilter(linkField, "=", vid)})) {
                rows.add(row);
            }
            // Unlike getRsmAttach in RsmService, every child entity gets a key, possibly holding
            // an empty collection.
            data.put(entity, rows);
        }
        return data;
    }
}
