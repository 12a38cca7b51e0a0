/*
 * Finishes the bar_cancle confirm flow for an interview arrangement, using static methods so a
 * plugin can pass in its own view and model. After a Yes answer it checks the arrangement's state
 * again before calling ArgIntvHelper.setCancelStatus. showNotificationHandle then turns the
 * Boolean outcome into user feedback.
 */
package kd.tsc.tsirm.formplugin.web.intv;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.domain.intv.service.ArgIntvHelper;
import kd.tsc.tsirm.business.domain.intv.service.intvcheck.IntvCheckHelper;
import kd.tsc.tsirm.business.domain.intv.service.intvcheck.IntvCheckResultEntity;
import kd.tsc.tsirm.business.domain.intv.service.util.IntvOperateUtils;

/**
 * 操作确认工具类
 */
public class ConfirmCallBackUtils {
    /**
     * 弹窗确认回调
     *
     * @param messageBoxClosedEvent messageBoxClosedEvent
     */
    public static void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent, IFormView view, IDataModel model) {
        // Ignores every callback id except bar_cancle, and every answer except Yes.
        if (HRStringUtils.equals("bar_cancle", messageBoxClosedEvent.getCallBackId())) {
            MessageBoxResult result = messageBoxClosedEvent.getResult();
            // 确定取消面试
            if (MessageBoxResult.Yes.equals(result)) {
                // The cancel_intv operation right is checked again at confirm time, because it may
                // have been removed while the dialog was open.
                if (!IntvOperateUtils.invokeOperate(view, "cancel_intv")) {
                    return;
                }
                ArgIntvHelper argIntvHelper = new ArgIntvHelper();
                DynamicObject argIntv = model.getDataEntity().getDynamicObject("argintv");
                Long argIntvId = argIntv.getLong("id");
                // 校验面试安排状态
                IntvCheckResultEntity stateEntity = IntvCheckHelper.checkIntvState(argIntvId);
                // 校验候选人任务状态
                IntvCheckResultEntity appFileTaskStatusEntity = IntvCheckHelper.checkAppFileTaskStatus(argIntvId);
                // 校验面试开始时间
                IntvCheckResultEntity startTimeEntity = IntvCheckHelper.checkIntvStartTime(argIntvId);
                // 校验面试评价状态
                IntvCheckResultEntity intvEvlStateEntity = IntvCheckHelper.checkIntvevlState(argIntvId);
                // The arrangement state, candidate task status, start time and evaluation state
                // checks must all pass; if any one fails, a refresh tip is shown and nothing is
                // changed.
                if (!stateEntity.isCheckResult() || !appFileTaskStatusEntity.isCheckResult()
                        || !startTimeEntity.isCheckResult() || !intvEvlStateEntity.isCheckResult()) {
                    // 数据发生变化，请刷新页面重试
                    view.showTipNotification(
                            ResManager.loadKDString("数据已发生变化，请刷新页面重试。", "ConfirmCallBackUtils_0", "tsc-tsirm-formplugin", new Object[0]));
                    return;
                }
                // setCancelStatus is called on the argintv record, and its Boolean result alone
                // decides the feedback; the view is refreshed whatever that result is.
                Boolean cancelStatus = argIntvHelper.setCancelStatus(argIntv);
                // 根据取消面试状态进行反馈
                showNotificationHandle(view, cancelStatus);
                // 刷新页面
                view.invokeOperation("refresh");
            }
        }
    }

    /**
     * 对取消面试状态进行反馈
     *
     * @param cancelStatus 取消面试状态
     */
    public static void showNotificationHandle(IFormView view, Boolean cancelStatus) {
        // On success bar_modify and bar_cancle are hidden so they are no longer offered; on
        // failure they stay visible.
        if (cancelStatus) {
            view.showSuccessNotification(ResManager.loadKDString("取消成功。", "ConfirmCallBackUtils_1", "tsc-tsirm-formplugin", new Object[0]));
            // 隐藏修改和取消按钮
            view.setVisible(Boolean.FALSE, "bar_modify", "bar_cancle");
        } else {
            view.showErrorNotification(ResManager.loadKDString("取消失败，面试已结束。", "ConfirmCallBackUtils_2", "tsc-tsirm-formplugin", new Object[0]));
        }
    }
}
