/*
 * Reads position-organization rows of standard resume versions for the candidate page. The company
 * and recent-position lookups query one version, take the first row after the newest-start-first
 * sort, and read a display name from it.
 */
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
        // The whole result is sorted as one list: latest start date first, undated rows last.
        Arrays.sort(rels, Comparator.comparing((DynamicObject rel) -> rel.getDate("startdate"), Comparator.nullsLast(Comparator.<Date>reverseOrder())));
        return rels;
    }

    /** 人才（简历版本）最近任职的公司名称，没有时为 null */
    public static String getCompany(long vid) {
        DynamicObject[] rels = getStdPosOrgRel(java.util.Collections.singletonList(vid));
        return rels.length == 0 ? null : name(rels[0], "company");
    }

    /** 人才（简历版本）最近任职的职位名称，没有时为 null */
    public static String getRecentPosition(long vid) {
        DynamicObject[] rels = getStdPosOrgRel(java.util.Collections.singletonList(vid));
        return rels.length == 0 ? null : name(rels[0], "position");
    }

    private static String name(DynamicObject rel, String field) {
        // A reference field yields its name property; otherwise the field's raw string value is
        // returned.
        return rel.getDynamicObject(field) != null ? rel.getString(field + ".name") : rel.getString(field);
    }
}
