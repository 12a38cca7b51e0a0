/*
 * Serves the talent selection screen in three independent steps. talentSelectByAI scores every
 * standard resume with skills against one position template, as the share of its skills that
 * StdRsmServiceHelper.countSkillsInPosition finds. dataFilter clears a caller's id list in place
 * when the current user lacks the permission item. updateAllStdRsmLightAndConcern keeps one tag
 * row per resume and position pair and fills it with two GPT answers.
 */
package kd.tsc.tsirm.business.domain.intv.service.ai;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.gpt.GptServiceHelper;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsirm.business.domain.stdrsm.helper.StdRsmServiceHelper;

/**
 * 人才智选：按标准简历技能与职位名称、职责、要求的匹配度为人才打分
 */
public class TalentSelectionService {
    private static final TalentSelectionService INSTANCE = new TalentSelectionService();

    public static TalentSelectionService getInstance() {
        return INSTANCE;
    }

    /** 每份有技能的标准简历一项：score 为职位文本中出现的技能占比（0-100），stdRsmId 为简历id */
    public List<Map<String, Object>> talentSelectByAI(Long positionId) {
        // A missing template gives an empty list.
        DynamicObject position = new HRBaseServiceHelper("tsirm_positiontpl").queryOne("name,posrespon,anoposrequirement", positionId);
        List<Map<String, Object>> result = new ArrayList<>();
        if (position == null) {
            return result;
        }
        // Resumes without skills get no entry, which also keeps the division below from dividing
        // by zero.
        for (DynamicObject stdRsm : new HRBaseServiceHelper("tsirm_stdrsm").query("id,skills", null)) {
            List<String> words = StdRsmServiceHelper.getSkills(stdRsm);
            if (!words.isEmpty()) {
                Map<String, Object> item = new HashMap<>(2);
                // Score is 100 times the matches divided by the skill count, to two places with
                // HALF_UP: 3 of 4 gives 75.00, 2 of 3 gives 66.67.
                item.put("score", BigDecimal.valueOf(100L * StdRsmServiceHelper.countSkillsInPosition(words, position))
                        .divide(BigDecimal.valueOf(words.size()), 2, RoundingMode.HALF_UP));
                item.put("stdRsmId", stdRsm.getLong("id"));
                result.add(item);
            }
        }
        return result;
    }

    /** 按数据规则过滤：当前用户没有该权限项时移除全部简历 */
    public void dataFilter(List<Long> stdRsmIds, String permItemId) {
        // All or nothing: the whole list is cleared in place rather than filtered per id, so
        // callers must pass a mutable list.
        if (!PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "tsirm", "tsirm_stdrsm", permItemId)) {
            stdRsmIds.clear();
        }
    }

    /** 重新生成简历对该职位的 AI 亮点与关注点，存到 tsirm_stdrsmaitag */
    public void updateAllStdRsmLightAndConcern(DynamicObject stdRsm, DynamicObject position) {
        Map<String, String> variables = new HashMap<>(4);
        // Skills joined with "、" into one prompt variable; the same variables feed both chat
        // calls.
        variables.put("skills", String.join("、", StdRsmServiceHelper.getSkills(stdRsm)));
        variables.put("position", position.getString("name"));
        variables.put("requirement", position.getString("anoposrequirement"));
        HRBaseServiceHelper tagHelper = new HRBaseServiceHelper("tsirm_stdrsmaitag");
        // Looking up the existing tag for this resume and position makes a rerun overwrite that
        // row instead of adding another.
        DynamicObject tag = tagHelper.queryOne("*", new QFilter("stdrsm", "=", stdRsm.getLong("id")).and(new QFilter("position", "=", position.getLong("id"))));
        if (tag == null) {
            tag = new DynamicObject("tsirm_stdrsmaitag");
            tag.set("stdrsm", stdRsm.getLong("id"));
            tag.set("position", position.getLong("id"));
        }
        // Two separate chat calls, and the tag is saved only after both return.
        tag.set("talenthighlight_tag", GptServiceHelper.chat("tsirm_talenthighlight", variables));
        tag.set("talentconcern_tag", GptServiceHelper.chat("tsirm_talentconcern", variables));
        SaveServiceHelper.save(new DynamicObject[]{tag});
    }
}
