/*
 * Hands the position of the rule list on to the rule bills it opens: the rule edit form reads
 * "positionid" (Long) and "positionStatus" from its own show parameter.
 */
package kd.tsc.tsirm.formplugin.web.position;

import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * 职位简历分配规则列表
 */
public class PositionRuleList extends HRDataBaseList {
    @Override
    public void beforeShowBill(BeforeShowBillFormEvent evt) {
        super.beforeShowBill(evt);
        evt.getParameter().setCustomParam("positionid", this.getView().getFormShowParameter().getCustomParam("positionid"));
        evt.getParameter().setCustomParam("positionStatus", this.getView().getFormShowParameter().getCustomParam("positionStatus"));
    }
}
