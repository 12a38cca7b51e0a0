/*
 * Refreshes a stored employee CV from the person it links to: it loads the CV, reads the linked
 * person's name, phone and email, copies them onto the CV, stamps the update time and saves it.
 */
package kd.tsc.tsirm.business.domain.pc.service;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.tsc.common.vo.BizResult;

/**
 * 员工简历服务：简历的姓名、联系方式取自关联人员（hrpi_person）
 */
public class EmpCVService extends AbstractEmpCVService {
    @Override
    public BizResult<Object> updateCVFormPersonInfo(Long cvId) {
        DynamicObject cv = new HRBaseServiceHelper("tsirm_empcv").queryOne("*", cvId);
        // A missing CV leaves person null, so both an unknown cvId and a CV with no linked person
        // end in the 500 result below.
        DynamicObject person = cv == null ? null : new HRBaseServiceHelper("hrpi_person").queryOne("id,name,phone,email",
                cv.getLong("person"));
        if (person == null) {
            return new BizResult<>(500, ResManager.loadKDString("简历没有关联人员，无法更新。", "EmpCVService_0",
                    "tsc-tsirm-business", new Object[0]), null);
        }
        cv.set("fullname", person.getString("name"));
        cv.set("phone", person.getString("phone"));
        cv.set("email", person.getString("email"));
        cv.set("rsmupdatetime", new Date());
        SaveServiceHelper.save(new DynamicObject[]{cv});
        return new BizResult<>(BizResult.SUCCESS, null, cv.getPkValue());
    }
}
