package kd.tsc.tsirm.business.domain.stdrsm.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 候选人详情页数据
 */
public class CandidateDetailPageHelper {
    /** 人才（标准简历来源版本）的任职经历，每人最近开始的在前 */
    public static DynamicObject[] getStdPosOrgRel(List<Long> sourceVids) {
        DynamicObject[] rels = new HRBaseServiceHelper("tsirm_stdposorgrel").query("id,stdrsm,startdate",
                new QFilter[]{new QFilter("stdrsm", "in", sourceVids)});
        Arrays.sort(rels, Comparator.comparing((DynamicObject rel) -> rel.getDate("startdate"), Comparator.nullsLast(Comparator.<Date>reverseOrder())));
        return rels;
    }
}
