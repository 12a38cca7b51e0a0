/*
 * Rebuilds the labels of every standard resume from its skills and saves each resume on its own.
 */
package kd.tsc.tsirm.business.domain.intv.service.ai;

import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsirm.business.domain.stdrsm.helper.StdRsmServiceHelper;

/**
 * 候选人标签
 */
public class KnowledgeService {
    private static final KnowledgeService INSTANCE = new KnowledgeService();

    public static KnowledgeService getInstance() {
        return INSTANCE;
    }

    /** 按标准简历的技能重建候选人标签 */
    public void candidateLabelNewOrUpdate() {
        for (DynamicObject stdRsm : new HRBaseServiceHelper("tsirm_stdrsm").query("*", null)) {
            // Repeated skills are dropped, keeping first-seen order; for example skills [Java,
            // SQL, Java] give "Java、SQL".
            stdRsm.set("labels", StdRsmServiceHelper.getSkills(stdRsm).stream().distinct().collect(Collectors.joining("、")));
            // Each resume is saved separately inside the loop, so resumes processed before a
            // failure stay saved.
            SaveServiceHelper.save(new DynamicObject[]{stdRsm});
        }
    }
}
