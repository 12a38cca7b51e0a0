/*
 * Reads the employment relations of persons from hrpi_empposorgrel and flattens each into a map of
 * display values.
 */
package kd.tsc.tsirm.business.domain.operationmanage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 运营人员任职信息
 */
public class OperationManageEmployeeService {
    private static final String ENTITY_EMPPOSORGREL = "hrpi_empposorgrel";

    /**
     * 查询人员的任职关系
     *
     * @param personIds   人员id
     * @param adminOrgIds 行政组织id，为 null 时不限组织
     * @return 每条任职一个 map：person（Long）、adminorg、apositiontype（"0"/"1"/"2"）、position、stdposition、job
     */
    public static List<Map<String, Object>> queryEmpposorgrel(List<Long> personIds, List<Long> adminOrgIds) {
        QFilter filter = new QFilter("person", "in", personIds);
        // The organization condition is added only when a list is given.
        if (adminOrgIds != null) {
            filter.and(new QFilter("adminorg", "in", adminOrgIds));
        }
        DynamicObject[] rels = HRBaseServiceHelper.create(ENTITY_EMPPOSORGREL).loadDynamicObjectArray(new QFilter[]{filter});
        // One map per relation, so a person with several relations yields several maps.
        return Arrays.stream(rels).map(rel -> {
            Map<String, Object> info = new HashMap<>(8);
            // Person stays a Long id, apositiontype stays its raw code, and the other references
            // are reduced to their names.
            info.put("person", rel.getLong("person"));
            info.put("adminorg", rel.getString("adminorg.name"));
            info.put("apositiontype", rel.getString("apositiontype"));
            info.put("position", rel.getString("position.name"));
            info.put("stdposition", rel.getString("stdposition.name"));
            info.put("job", rel.getString("job.name"));
            return info;
        }).collect(Collectors.toList());
    }
}
