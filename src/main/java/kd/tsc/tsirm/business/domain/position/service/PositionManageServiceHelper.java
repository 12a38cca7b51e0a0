/*
 * Reads a position's management info by loading the position through PositionDataHelper and taking
 * its manageinfo reference.
 */
package kd.tsc.tsirm.business.domain.position.service;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 职位管理信息（负责人、招聘流程）
 */
public class PositionManageServiceHelper {
    /** 职位的管理信息，没有时为 null */
    public static DynamicObject getManageInfoByPositionBo(long positionBo) {
        DynamicObject position = PositionDataHelper.getPositionObjByPositionId(positionBo);
        // An unknown position gives null rather than an error.
        return position == null ? null : position.getDynamicObject("manageinfo");
    }
}
