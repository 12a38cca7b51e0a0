/*
 * Checks in order whether the standard resume detail page may open, returning the first failing
 * tip or null.
 */
package kd.tsc.tsirm.business.domain.stdrsm.helper;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 标准简历页面校验
 */
public class ResumeValidateHelper {
    /** 可以打开详情页时为 null，否则为提示：参数 id 须为数字、简历须存在、当前用户须有查看权 */
    public static String stdRsmDetailOpenValidate(FormShowParameter parameter) {
        Object id = parameter.getCustomParam("id");
        // The id must be digits only, so null, empty, -5 or 12a are rejected before any lookup or
        // parse.
        if (id == null || !id.toString().matches("\\d+")) {
            return ResManager.loadKDString("候选人参数错误。", "ResumeValidateHelper_0", "tsc-tsirm-business", new Object[0]);
        }
        DynamicObject stdRsm = StdRsmServiceHelper.getStdRsmByMid("tsirm_stdrsm", Long.parseLong(id.toString()));
        // A record lacking a fullname is treated the same as a missing one.
        if (stdRsm == null || stdRsm.getString("fullname") == null) {
            return ResManager.loadKDString("候选人不存在或已被删除。", "ResumeValidateHelper_1", "tsc-tsirm-business", new Object[0]);
        }
        // View permission is checked for the user on the standard resume entity with a fixed
        // permission item id, not per record.
        if (!PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "tsirm", "tsirm_stdrsm", "47150e89000000ac")) {
            return ResManager.loadKDString("你没有该候选人的查看权限。", "ResumeValidateHelper_2", "tsc-tsirm-business", new Object[0]);
        }
        return null;
    }
}
