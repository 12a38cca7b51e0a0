/*
 * Serves the current employee's own CVs and applications: it looks up CVs by user, and applies to
 * an advert with a CV by creating a new application file plus a delivery record that points to it,
 * unless the previous delivery for that CV and advert blocks a repeat. The single shared instance
 * holds no state.
 */
package kd.tsc.tsirm.business.domain.pc.service;

import java.util.Collections;
import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.sdk.tsc.common.vo.BizResult;
import kd.sdk.tsc.tsirm.extpoint.cv.DeliveryParam;
import kd.tsc.tsirm.business.domain.appfile.AppFileHelper;
import kd.tsc.tsirm.business.domain.pc.helper.EmpDeliveryHelper;
import kd.tsc.tsirm.common.constants.appfile.AppFileConstants;
import kd.tsc.tsrbs.business.domain.rsm.entity.SaveCandidateResult;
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

    /** 当前用户的员工简历，没有时 data 为 null */
    public BizResult<DynamicObject> getEmpCV() {
        // queryOne with a filter on the current user yields one matching CV; when there is none
        // the data is null but the code is still SUCCESS.
        return new BizResult<>(BizResult.SUCCESS, null, new HRBaseServiceHelper("tsirm_empcv").queryOne("id,fullname,rsmupdatetime,createtime",
                new QFilter("user", "=", RequestContext.get().getCurrUserId())));
    }

    /**
     * 用员工简历应聘广告：生成应聘档案和投递记录；上次投递的档案仍在进行中时为重复应聘
     *
     * @return data 中 isSuccess 为是否应聘成功
     */
    public BizResult<SaveCandidateResult> deliveryCV(DeliveryParam param) {
        SaveCandidateResult result = new SaveCandidateResult();
        DynamicObject latest = EmpDeliveryHelper.getLatestDeliveryRecordByAdvertId(Collections.singletonList(param.getCvId()),
                param.getAdvertId());
        // A repeat is blocked only when an earlier delivery exists and its application file is
        // judged unable to take a new delivery; the code stays SUCCESS, so callers must read
        // isSuccess to tell a refusal from a success.
        if (latest != null && !AppFileHelper.isCanDeliveryAppFile(latest.getDynamicObject("appfile"))) {
            result.put("isSuccess", Boolean.FALSE);
            return new BizResult<>(BizResult.SUCCESS, null, result);
        }
        DynamicObject cv = new HRBaseServiceHelper("tsirm_empcv").queryOne("id,fullname", param.getCvId());
        DynamicObject appFile = new DynamicObject("tsirm_appfile");
        appFile.set("name", cv.getString("fullname"));
        appFile.set("position", new HRBaseServiceHelper("tsirm_position").queryOne("id,name", param.getPositionId()));
        appFile.set("filestatus", AppFileConstants.APP_FILE_STATUS_IN);
        DynamicObject delivery = new DynamicObject("tsirm_empdelivery");
        delivery.set("empcv", param.getCvId());
        delivery.set("advert", param.getAdvertId());
        delivery.set("user", param.getUserId());
        // The delivery type is stored as the enum constant's name.
        delivery.set("delivtype", param.getType().name());
        delivery.set("deliverytime", new Date());
        delivery.set("appfile", appFile);
        // Both records go to one save call, the new application file ahead of the delivery that
        // references it.
        SaveServiceHelper.save(new DynamicObject[]{appFile, delivery});
        result.put("isSuccess", Boolean.TRUE);
        return new BizResult<>(BizResult.SUCCESS, null, result);
    }

    /** 用户的员工简历 */
    public DynamicObject[] getEmpCVs(long userId) {
        return new HRBaseServiceHelper("tsirm_empcv").query("id", new QFilter[]{new QFilter("user", "=", userId)});
    }
}
