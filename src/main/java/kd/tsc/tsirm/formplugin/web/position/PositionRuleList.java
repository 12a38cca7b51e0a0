/*
 * Lists the rules of the position the opener passes as "positionid", and hands that position on
 * to the rule bills it opens: the rule edit form reads "positionid" (Long) and "positionStatus"
 * from its own show parameter.
 */
package kd.tsc.tsirm.formplugin.web.position;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * 职位简历分配规则列表
 */
public class PositionRuleList extends HRDataBaseList {
    @Override
    public void setFilter(SetFilterEvent evt) {
        super.setFilter(evt);
        evt.getQFilters().add(new QFilter("positionid", "=", this.getView().getFormShowParameter().getCustomParam("positionid")));
    }

    @Override
    public void beforeShowBill(BeforeShowBillFormEvent evt) {
        super.beforeShowBill(evt);
        evt.getParameter().setCustomParam("positionid", this.getView().getFormShowParameter().getCustomParam("positionid"));
        evt.getParameter().setCustomParam("positionStatus", this.getView().getFormShowParameter().getCustomParam("positionStatus"));
    }
}
