package kd.tsc.tsirm.business.domain.rsm.sr.service;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 简历服务
 */
public class RsmService {
    /** 简历附属信息的实体：工作经历、项目经历、专业技能、语言能力、奖惩记录 */
    private static final String[] ATTACH_ENTITIES = {"tsirm_stdrsmworkexp", "tsirm_empcvworkexp", "tsirm_stdproexp",
        "tsirm_empcvproexp", "tsirm_stdproskl", "tsirm_empcvproskl", "tsirm_stdlangskill", "tsirm_empcvlangskill",
        "tsirm_stdperrprecord", "tsirm_empcvperrprecord"};

    /**
     * 简历（rsm 为简历id）的附属信息，按实体编码分组；没有数据的实体不返回
     */
    public static Map<String, DynamicObjectCollection> getRsmAttach(Long rsmId) {
        Map<String, DynamicObjectCollection> attach = new LinkedHashMap<>(ATTACH_ENTITIES.length);
        for (String entity : ATTACH_ENTITIES) {
            DynamicObject[] rows = new HRBaseServiceHelper(entity).query("*", new QFilter[]{new QFilter("rsm", "=", rsmId)});
            if (rows.length > 0) {
                DynamicObjectCollection collection = new DynamicObjectCollection();
                java.util.Collections.addAll(collection, rows);
                attach.put(entity, collection);
            }
        }
        return attach;
    }
}
