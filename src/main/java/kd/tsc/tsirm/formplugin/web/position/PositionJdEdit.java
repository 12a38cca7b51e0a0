/*
 * The position edit form's part in the JD assistant: the gptjd control's events go to
 * PositionJdService, and after binding the control follows the form's status (view or edit).
 */
package kd.tsc.tsirm.formplugin.web.position;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.form.events.CustomEventArgs;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.tsc.tsirm.formplugin.web.position.service.PositionJdService;

/**
 * 招聘职位编辑页面：生成招聘JD小助手
 */
public class PositionJdEdit extends HRDataBaseEdit {

    @Override
    public void customEvent(CustomEventArgs e) {
        super.customEvent(e);
        PositionJdService.getInstance().customEvent(e, getView());
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        PositionJdService.getInstance().setGptEnable(getView(), getView().getFormShowParameter().getStatus() != OperationStatus.VIEW);
    }
}
