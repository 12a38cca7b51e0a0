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
        DynamicObject[] bills = new HRBaseServiceHelper("tsirm_positionbill").query("id,billno,billstatus",
                new QFilter[]{new QFilter("billno", "=", billNo), new QFilter("position", "=", positionId)});
        return bills.length == 0 ? null : bills[0];
    }

    public static DynamicObject[] getPositionBillByBillNo(String entityName, List<String> billNos) {
        return new HRBaseServiceHelper(entityName).query("id,billno,billstatus", new QFilter[]{new QFilter("billno", "in", billNos)});
    }
}
