package kd.tsc.tsirm.formplugin.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsirm.common.constants.appfile.AppFileStatusEnum;

/**
 * 人才库操作
 */
public class TalentPoolService {
    private static final TalentPoolService INSTANCE = new TalentPoolService();

    public static TalentPoolService getInstance() {
        return INSTANCE;
    }

    /** 推荐到职位：为每个职位和简历建流程中的应聘档案，已在该职位流程中的跳过 */
    public void recommend2Position(List<Long> positionIds, List<Long> stdRsmIds, IFormView view, IFormPlugin plugin) {
        HRBaseServiceHelper appFileHelper = new HRBaseServiceHelper("tsirm_appfile");
        int created = 0;
        for (Long positionId : positionIds) {
            for (Long stdRsmId : stdRsmIds) {
                if (appFileHelper.query("id", new QFilter[]{new QFilter("position", "=", positionId), new QFilter("stdrsm", "=", stdRsmId),
                        new QFilter("filestatus", "=", AppFileStatusEnum.IN_PROCESS.getValue())}).length > 0) {
                    continue;
                }
                DynamicObject stdRsm = new HRBaseServiceHelper("tsirm_stdrsm").queryOne("id,fullname", stdRsmId);
                DynamicObject appFile = new DynamicObject("tsirm_appfile");
                appFile.set("name", stdRsm == null ? null : stdRsm.getString("fullname"));
                appFile.set("position", new HRBaseServiceHelper("tsirm_positiontpl").queryOne("id,name", positionId));
                appFile.set("stdrsm", stdRsm);
                appFile.set("filestatus", AppFileStatusEnum.IN_PROCESS.getValue());
                SaveServiceHelper.save(new DynamicObject[]{appFile});
                created++;
            }
        }
        if (created > 0) {
            view.showSuccessNotification(ResManager.loadKDString("推荐成功。", "TalentPoolService_0", "tsc-tsirm-formplugin", new Object[0]));
        } else {
            view.showTipNotification(ResManager.loadKDString("候选人已在该职位的招聘流程中。", "TalentPoolService_1", "tsc-tsirm-formplugin", new Object[0]));
        }
    }
}
