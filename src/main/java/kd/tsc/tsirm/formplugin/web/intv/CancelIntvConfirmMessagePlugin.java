/*
 * Guards the bar_cancle button on an interview arrangement form. It first checks the current
 * user's cancel permission on tsirm_appfiletask, then validates the argintv record's start time
 * and status before asking for confirmation. The actual cancellation runs when the dialog closes,
 * in ConfirmCallBackUtils.confirmCallBack, which shares the bar_cancle callback id with this
 * class.
 */
package kd.tsc.tsirm.formplugin.web.intv;

import java.util.EventObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.tsc.tsirm.business.domain.intv.service.intvcheck.IntvCheckHelper;
import kd.tsc.tsirm.business.domain.intv.service.intvcheck.IntvCheckResultEntity;

public class CancelIntvConfirmMessagePlugin extends HRCoreBaseBillEdit {
    /**
     * Permission item id passed to PermissionServiceHelper.checkPermission together with the tsirm
     * app and the tsirm_appfiletask entity.
     */
    private static final String CANCEL_PERMIT = "1U+1+J+KGD5X";

    @Override
    public void registerListener(EventObject e) {

        super.registerListener(e);
        this.addItemClickListeners("toolbarap");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate operate = (AbstractOperate) args.getSource();
        // The permission is checked for the user of the current request.
        long currUserId = RequestContext.get().getCurrUserId();
        if (HRStringUtils.equals("bar_cancle", operate.getOperateKey())) {
            //取消面试权限校验
            boolean hasCancelPermission = PermissionServiceHelper.checkPermission(currUserId,
                    "tsirm",
                    "tsirm_appfiletask", CANCEL_PERMIT);
            // Without permission the operation is cancelled and the method ends with an error
            // notification.
            if (!hasCancelPermission) {
                // 无权限 弹出提示
                args.setCancel(true);
                this.getView().showErrorNotification(ResManager.loadKDString("无取消面试权限，请联系管理员。", "CancelIntvConfirmMessagePlugin_1", "tsc-tsirm-formplugin", new Object[0]));
                return;
            }
            // 校验
            DynamicObject dataEntity = this.getModel().getDataEntity();
            // argintv is the interview arrangement shown on this form; its id, title and status
            // feed the checks and the dialog text.
            DynamicObject argIntv = dataEntity.getDynamicObject("argintv");
            Long argId = argIntv.getLong("id");
            String argIntvTitle = argIntv.getString("interviewtitle");
            // 校验面试开始时间
            IntvCheckResultEntity intvCheckResultEntity = IntvCheckHelper.checkIntvStartTime(argId);
            // 校验面试安排状态
            String interviewstatus = argIntv.getString("interviewstatus");
            // Both the start-time check and an interviewstatus of A are required; otherwise a
            // refresh-and-retry tip is shown instead of the dialog.
            if (intvCheckResultEntity.isCheckResult() && HRStringUtils.equals("A", interviewstatus)) {
                // The title fills the {0} placeholder of the confirm text, and the bar_cancle
                // callback id routes the answer to ConfirmCallBackUtils.
                ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener("bar_cancle", this);
                this.getView().showConfirm(
                        ResManager.loadKDString("确定取消面试：{0}", "CancelIntvConfirmMessagePlugin_0", "tsc-tsirm-formplugin", new Object[]{argIntvTitle}),
                        MessageBoxOptions.OKCancel, confirmCallBackListener);
            } else {
                // 数据发生变化，请刷新页面重试
                this.getView().showTipNotification(
                        ResManager.loadKDString("数据已发生变化，请刷新页面重试", "CancelIntvConfirmMessagePlugin_4", "tsc-tsirm-formplugin", new Object[0]));

            }
        }
    }

    /**
     * 弹窗确认回调
     *
     * @param messageBoxClosedEvent messageBoxClosedEvent
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        // Passes this form's view and model, because the helper reads argintv from the model.
        ConfirmCallBackUtils.confirmCallBack(messageBoxClosedEvent, this.getView(), this.getModel());

    }


}
