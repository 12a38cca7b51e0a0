package kd.tsc.tsirm.business.domain.pc.service;

import kd.sdk.tsc.common.vo.BizResult;

/**
 * 员工简历服务
 */
public abstract class AbstractEmpCVService {
    /**
     * 按人员信息更新员工简历
     */
    public abstract BizResult<Object> updateCVFormPersonInfo(Long cvId);
}
