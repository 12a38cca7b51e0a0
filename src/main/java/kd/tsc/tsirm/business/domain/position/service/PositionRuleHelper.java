/*
 * Checks a position's resume distribution rule against the other rules of the same position and
 * distribution mode by comparing keyword sets, returning the first conflict found.
 */
package kd.tsc.tsirm.business.domain.position.service;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.tsc.common.vo.BizResult;

/**
 * 职位简历分配规则：关键词以“、”分隔，须同时包含
 */
public class PositionRuleHelper {
    private final HRBaseServiceHelper ruleHelper = new HRBaseServiceHelper("tsirm_positionrule");

    /**
     * 与同一职位、同一分配方式的其他规则比较关键词集合
     *
     * @return 相同、被覆盖或覆盖已有条件时返回对应码，data 为已有规则的关键词
     */
    public BizResult<String> saveCheck(long ruleId, String distrimode, String keyword, Long positionId) {
        Set<String> current = keywords(keyword);
        for (DynamicObject rule : ruleHelper.query("id,keyword,distrimode", new QFilter[]{new QFilter("positionid", "=", positionId),
            new QFilter("distrimode", "=", distrimode), new QFilter("id", "!=", ruleId)})) {
            Set<String> existing = keywords(rule.getString("keyword"));
            // Equality is tested first because equal sets also contain each other; otherwise a
            // current set that contains the existing one gives 1002 and one contained in it gives
            // 1003. Example: current A、B against existing A gives 1002, against A、B、C gives 1003.
            Integer code = existing.equals(current) ? PositionResumeRuleHelper.KEYWORD_REPEAT_CODE
                    : current.containsAll(existing) ? PositionResumeRuleHelper.KEYWORD_INCLUDE_CODE
                    : existing.containsAll(current) ? PositionResumeRuleHelper.KEYWORD_INCLUDED_CODE : null;
            if (code != null) {
                return new BizResult<>(code, null, rule.getString("keyword"));
            }
        }
        return new BizResult<>(BizResult.SUCCESS, null, null);
    }

    private static Set<String> keywords(String keyword) {
        // A null keyword gives an empty set, which every current set contains, so such a rule
        // yields 1002, or 1001 when the current set is empty too.
        return new HashSet<>(Arrays.asList(keyword == null ? new String[0] : keyword.split("、")));
    }

    public DynamicObject[] listByPosition(Long positionId) {
        return ruleHelper.query("id,enable", new QFilter[]{new QFilter("positionid", "=", positionId)});
    }
}
