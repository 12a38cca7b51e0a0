/*
 * Opens position requisition bill forms in a new main tab, either an existing bill in edit mode by
 * its primary key or a blank bill in add-new mode seeded with custom parameters; the shared
 * instance is stateless.
 */
package kd.tsc.tsirm.business.domain.position.service;

import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

/**
 * 职位申请单页面
 */
public class PositionBillService {
    private static final PositionBillService INSTANCE = new PositionBillService();

    public static PositionBillService getInstance() {
        return INSTANCE;
    }

    /** 在新页签编辑已有申请单 */
    public void openPositionBillEditPage(String formId, DynamicObject bill, IFormView view) {
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.setFormId(formId);
        showParameter.setPkId(bill.getPkValue());
        showParameter.setStatus(OperationStatus.EDIT);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(showParameter);
    }

    /** 在新页签新建申请单，带上打开参数 */
    public void openNewPositionBillPage(String formId, Map<String, Object> params, IFormView view) {
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.setFormId(formId);
        showParameter.setStatus(OperationStatus.ADDNEW);
        // Each map entry becomes a custom parameter under the same key, readable by the new form
        // when it opens; an empty map adds none.
        params.forEach(showParameter::setCustomParam);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(showParameter);
    }
}
