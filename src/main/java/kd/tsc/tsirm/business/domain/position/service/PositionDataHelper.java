package kd.tsc.tsirm.business.domain.position.service;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 职位数据
 */
public class PositionDataHelper {
    /** 职位查看权限项 */
    private static final String PERM_VIEW = "47150e89000000ac";

    public static DynamicObject loadOneByPositionId(Long positionId) {
        return new HRBaseServiceHelper("tsirm_position").queryOne("*", positionId);
    }

    public static boolean hasPositionPerm(long positionId) {
        return PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "tsirm", "tsirm_position", PERM_VIEW);
    }
}
