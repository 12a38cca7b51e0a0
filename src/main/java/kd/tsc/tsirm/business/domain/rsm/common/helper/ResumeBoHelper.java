/*
 * Assembles a stored channel resume and the rows of each of its entry entities into one
 * AppResumeBo.
 */
package kd.tsc.tsirm.business.domain.rsm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrbd.business.domain.rsmmetadata.service.ResumeMetadataService;
import kd.tsc.tsrbs.business.domain.rsm.entity.AppResumeBo;

/**
 * 渠道简历业务对象
 */
public class ResumeBoHelper {
    /** 已存渠道简历及其各分录，没有时为 null */
    public static AppResumeBo getAppResumeBo(long rsmId) {
        DynamicObject rsm = new HRBaseServiceHelper("tsirm_srrsm").queryOne("*", rsmId);
        // No resume row means null rather than an empty bo, so callers must check.
        if (rsm == null) {
            return null;
        }
        AppResumeBo bo = new AppResumeBo();
        bo.setRsm(rsm);
        // The entry entities come from the resume metadata for tsirm_srrsm; each costs one query
        // for rows whose rsm field points at this resume.
        for (String pageKey : ResumeMetadataService.getAllEntry("tsirm_srrsm", "3")) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            java.util.Collections.addAll(rows, new HRBaseServiceHelper(pageKey).query("*", new QFilter[]{new QFilter("rsm", "=", rsmId)}));
            bo.setEntry(pageKey, rows);
        }
        return bo;
    }
}
