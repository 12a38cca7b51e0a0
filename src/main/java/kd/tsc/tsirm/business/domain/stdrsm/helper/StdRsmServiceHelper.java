/*
 * Lookups around standard resumes (by the current user's linked person, by id, by mid, and the
 * linked employee CV), plus skill extraction and matching against a position's text.
 */
package kd.tsc.tsirm.business.domain.stdrsm.helper;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 标准简历
 */
public class StdRsmServiceHelper {
    /** 当前用户关联人员的标准简历，没有时为 null */
    public static DynamicObject getCurrentPersonStdRsm() {
        DynamicObject user = new HRBaseServiceHelper("bos_user").queryOne("id,person", RequestContext.get().getCurrUserId());
        // A person value of 0 means the user has no linked person, so no resume is looked up.
        if (user == null || user.getLong("person") == 0L) {
            return null;
        }
        return new HRBaseServiceHelper("tsirm_stdrsm").queryOne("*", new QFilter("person", "=", user.getLong("person")));
    }

    public static DynamicObject getStdRsmDy(Long stdRsmId) {
        return new HRBaseServiceHelper("tsirm_stdrsm").queryOne("*", stdRsmId);
    }

    /** 简历的技能：skills 按逗号、顿号或空白分开，没有时为空 */
    public static java.util.List<String> getSkills(DynamicObject stdRsm) {
        String skills = stdRsm.getString("skills");
        // Splits on runs of commas, full-width commas, enumeration commas or whitespace and drops
        // empty pieces: for example, Java， SQL、Go gives Java, SQL and Go.
        return skills == null ? new java.util.ArrayList<>() : java.util.Arrays.stream(skills.split("[,，、\\s]+"))
                .filter(w -> !w.isEmpty()).collect(java.util.stream.Collectors.toList());
    }

    /** 职位名称、职责、要求中出现的技能数 */
    public static long countSkillsInPosition(java.util.List<String> skills, DynamicObject position) {
        String text = position.getString("name") + " " + position.getString("posrespon") + " " + position.getString("anoposrequirement");
        // Matching is plain substring search, so a skill inside a longer word counts, and a skill
        // listed twice counts twice.
        return skills.stream().filter(text::contains).count();
    }

    /** 由主id（mid）取当前版本的记录，没有时为 null */
    public static DynamicObject getStdRsmByMid(String entityNumber, Long mid) {
        // Only the row whose own id equals the given mid matches.
        return new HRBaseServiceHelper(entityNumber).queryOne("*", new QFilter("mid", "=", mid).and(new QFilter("id", "=", mid)));
    }

    /** 简历关联的员工简历（tsirm_empcv），没有时为 null */
    public static DynamicObject getCVDy(long stdRsmId) {
        return new HRBaseServiceHelper("tsirm_empcv").queryOne("*", new QFilter("stdrsm", "=", stdRsmId));
    }
}
