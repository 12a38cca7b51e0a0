package kd.tsc.tsirm.business.domain.position.service;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 职位数据
 */
public class PositionDataHelper {
    /** 职位查看权限项 */
    private static final String PERM_VIEW = "47150e89000000ac";

    public static boolean hasPositionPerm(long positionId) {
        return PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "tsirm", "tsirm_position", PERM_VIEW);
    }
}
