/*
 * Shows the outcome of a position operation in a modal result form and routes the user's answer
 * back to the calling plugin.
 */
package kd.tsc.tsirm.business.domain.position.service;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.IFormPlugin;

/**
 * 职位操作结果
 */
public class PositionOperateService {
    private static final PositionOperateService INSTANCE = new PositionOperateService();

    public static PositionOperateService getInstance() {
        return INSTANCE;
    }

    /**
     * 停用职位后仍有已发布广告时，展示结果并询问是否停用广告；选择停用时返回 "yes"
     */
    public void showOperationResult(OperationResult result, IFormView view, IFormPlugin plugin) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("tsirm_posstopopresult");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        // Only the number of successfully processed primary keys is passed to the result form.
        showParameter.setCustomParam("successcount", result.getSuccessPkIds().size());
        // The callback id posstopopresult_callback is what the plugin's close handler must match
        // to receive the user's choice.
        showParameter.setCloseCallBack(new CloseCallBack(plugin, "posstopopresult_callback"));
        view.showForm(showParameter);
    }
}
