/*
 * Opens advert-related forms from a given view. The advert bill opens read-only in a new main tab.
 * An approval bill opens as a modal with a caller-chosen status and close callback. The advert's
 * position opens through AppFileHelper.
 */
package kd.tsc.tsirm.formplugin.web.advertising;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.tsc.tsirm.business.domain.appfile.AppFileHelper;

/**
 * 广告相关页面的打开
 */
public class AdvertFormHelper {
    private static final AdvertFormHelper INSTANCE = new AdvertFormHelper();

    public static AdvertFormHelper getInstance() {
        return INSTANCE;
    }

    /** 广告详情 */
    public void openAdvertDetailPage(IFormView view, Long advertId) {
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.setFormId("tsirm_advert");
        showParameter.setPkId(advertId);
        showParameter.setStatus(OperationStatus.VIEW);
        // VIEW status with MainNewTabPage opens the advert read-only beside the current page.
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(showParameter);
    }

    /** 广告审批详情，关闭时回调 closeCallBack */
    public void openAdvertApprovalDetailPage(IFormView view, long approvalId, OperationStatus status, CloseCallBack closeCallBack) {
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.setFormId("tsirm_advertapproval");
        showParameter.setPkId(approvalId);
        showParameter.setStatus(status);
        // Opens as a modal so that closeCallBack fires in the calling plugin once the approval
        // form closes.
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCloseCallBack(closeCallBack);
        view.showForm(showParameter);
    }

    /** 广告所属职位的查看页面 */
    public void openPositionDetailPage(IFormView view, DynamicObject advert) {
        // advert must have its position reference loaded, since the id is read through
        // position.id.
        AppFileHelper.showPositionFormView(advert.getLong("position.id"), view);
    }
}
