/*
 * Looks up position requisition bills by bill number, either one bill tied to a given position or
 * many bills in an entity the caller names.
 */
package kd.tsc.tsirm.business.domain.position.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 职位申请单数据
 */
public class PositionBillDataHelper {
    /** 职位的申请单，没有时为 null */
    public static DynamicObject getPositionBillByBillNo(Long positionId, String billNo) {
        return new HRBaseServiceHelper("tsirm_positionbill").queryOne("id,billno,billstatus",
                new QFilter("billno", "=", billNo).and(new QFilter("position", "=", positionId)));
    }

    /**
     * Matches every bill whose number is in the list, from whatever entity the caller names, with
     * no position filter.
     */
    public static DynamicObject[] getPositionBillByBillNo(String entityName, List<String> billNos) {
        return new HRBaseServiceHelper(entityName).query("id,billno,billstatus", new QFilter[]{new QFilter("billno", "in", billNos)});
    }
}
