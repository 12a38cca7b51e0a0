/*
 * Loads an employee resume and the employment relation of the person it belongs to.
 */
package kd.tsc.tsirm.business.domain.pc.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 员工简历的公开范围与任职
 */
public class RsmPubScopeHelper {
    public static DynamicObject selectEmpCvById(Long empCvId) {
        return new HRBaseServiceHelper("tsirm_empcv").queryOne("*", empCvId);
    }

    /** 简历所属人员的任职，没有时为 null */
    public static DynamicObject selectEmpCvPosOrgRel(Long empCvId) {
        DynamicObject empCv = selectEmpCvById(empCvId);
        // A missing resume or a person id of 0 returns null without querying relations.
        if (empCv == null || empCv.getLong("person") == 0L) {
            return null;
        }
        // Only company, adminorg and position are loaded from the relation.
        return new HRBaseServiceHelper("hrpi_empposorgrel").queryOne("company,adminorg,position",
                new QFilter("person", "=", empCv.getLong("person")));
    }
}
