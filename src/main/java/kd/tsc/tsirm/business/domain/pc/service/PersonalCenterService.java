package kd.tsc.tsirm.business.domain.pc.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 个人中心
 */
public class PersonalCenterService {
    private static final PersonalCenterService INSTANCE = new PersonalCenterService();

    public static PersonalCenterService getInstance() {
        return INSTANCE;
    }

    /** 用户的员工简历 */
    public DynamicObject[] getEmpCVs(long userId) {
        return new HRBaseServiceHelper("tsirm_empcv").query("id", new QFilter[]{new QFilter("user", "=", userId)});
    }
}
