/*
 * Checks the current user's permission on a tsirm form for one fixed permission item, through a
 * single shared instance.
 */
package kd.tsc.tsirm.business.domain.intv.service.jurisdiction;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 面试数据权限
 */
public class IntvJurisdictionService {
    private static final IntvJurisdictionService INSTANCE = new IntvJurisdictionService();

    public static IntvJurisdictionService getInstance() {
        return INSTANCE;
    }

    /** 当前用户有候选人面试列表（tsirm_appfiletask）的查询权 */
    public boolean isHasIntvJur(Long id, String type) {
        // The form number is "tsirm_" plus type, so type "appfiletask" checks tsirm_appfiletask.
        return PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "tsirm", "tsirm_" + type, "47150e89000000ac");
    }
}
