/*
 * Shared application-file logic with no state: loading a file, clearing its stored AI interview
 * questions, status checks for in-process and re-delivery, hiding operations the current user may
 * not run, and opening the position view page or reporting missing view permission for a position.
 */
package kd.tsc.tsirm.business.domain.appfile;

import java.util.Set;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsirm.common.constants.appfile.AppFileConstants;
import kd.tsc.tsirm.common.constants.appfile.AppFileOperateEnum;

/**
 * 应聘档案通用逻辑
 */
public class AppFileHelper {
    /** 应聘档案（tsirm_appfilemdl） */
    public static DynamicObject queryOne(Long appFileId) {
        // A null id returns null without a query; otherwise every field of tsirm_appfilemdl is
        // loaded.
        return appFileId == null ? null : new HRBaseServiceHelper("tsirm_appfilemdl").queryOne("*", appFileId);
    }

    /** 清除存下的 AI 面试问题 */
    public static void cleanInterviewerQuestion(DynamicObject appFile) {
        // The field is cleared on the object passed in.
        appFile.set("interviewerquestion_tag", null);
        // The whole object is saved at once, so any other unsaved change on it is saved too.
        SaveServiceHelper.save(new DynamicObject[]{appFile});
    }

    public static boolean isInProcess(String fileStatus) {
        // The constant is compared first, so a null status is simply not in process.
        return AppFileConstants.APP_FILE_STATUS_IN.equals(fileStatus);
    }

    /**
     * 隐藏当前用户无权执行的档案操作；已隐藏的控件不再处理
     */
    public static void checkAppFilePermAndSetVisible(IFormView view, Set<String> hiddenCtrlKeys) {
        // The user id is read once and used for every operation.
        long userId = RequestContext.get().getCurrUserId();
        for (AppFileOperateEnum operate : AppFileOperateEnum.values()) {
            // Controls already in hiddenCtrlKeys skip the permission call; permission is checked
            // against the view's own entity id.
            if (!hiddenCtrlKeys.contains(operate.getCtrlKey())
                    && !PermissionServiceHelper.checkPermission(userId, "tsirm", view.getEntityId(), operate.getOpKey())) {
                view.setVisible(Boolean.FALSE, operate.getCtrlKey());
                // The caller's set is changed in place, so it ends up listing every control hidden
                // here and later calls skip them.
                hiddenCtrlKeys.add(operate.getCtrlKey());
            }
        }
    }

    /** 之前的投递档案已结束（非流程中、待入职、已入职）或没有档案时，可再次投递 */
    public static boolean isCanDeliveryAppFile(DynamicObject appFile) {
        if (appFile == null) {
            return true;
        }
        // A null status matches none of the three active statuses, so it allows delivery.
        String status = appFile.getString("filestatus");
        return !AppFileConstants.APP_FILE_STATUS_IN.equals(status) && !AppFileConstants.APP_FILE_STATUS_TBEMP.equals(status)
                && !AppFileConstants.APP_FILE_STATUS_EMPED.equals(status);
    }

    /** 职位查看页面 */
    public static void showPositionFormView(long positionId, IFormView view) {
        BaseShowParameter showParameter = new BaseShowParameter();
        showParameter.setFormId("tsirm_position_view");
        showParameter.setPkId(String.valueOf(positionId));
        showParameter.setCustomParam("positionid", String.valueOf(positionId));
        // The position opens read-only in a new main tab, its id passed both as primary key and as
        // the positionid parameter.
        showParameter.setStatus(OperationStatus.VIEW);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(showParameter);
    }

    public static void showErrorNotification(DynamicObject position, IFormView view) {
        // %s takes the position's name, so position must not be null.
        view.showErrorNotification(String.format(ResManager.loadKDString("你没有职位“%s”的查看权限。", "AppFileHelper_0",
                "tsc-tsirm-business", new Object[0]), position.getString("name")));
    }
}
