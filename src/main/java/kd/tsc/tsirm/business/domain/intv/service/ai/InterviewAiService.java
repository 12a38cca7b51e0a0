/*
 * Asks the GPT service to judge a candidate's chance at a position. Three prompt variables are
 * built from the standard resume and the position's duties and requirements, sent under the
 * tsirm_havechance scene, and the answer text is returned in a map.
 */
package kd.tsc.tsirm.business.domain.intv.service.ai;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.gpt.GptServiceHelper;

/**
 * 面试与应聘的 AI 分析
 */
public class InterviewAiService {
    private static final InterviewAiService INSTANCE = new InterviewAiService();

    public static InterviewAiService getInstance() {
        return INSTANCE;
    }

    /**
     * “我有机会吗”：让 AI 按标准简历和职位职责、要求分析应聘机会
     *
     * @return tsirm_opportunity 的字段 -> 文本
     */
    public Map<String, String> getHaveChanceGptResult(DynamicObject stdRsm, Object posrespon, Object anoposRequirement) {
        Map<String, String> variables = new HashMap<>(4);
        // The resume variable is the full name and skills joined by a space; a null resume gives
        // empty text rather than failing.
        variables.put("resume", stdRsm == null ? "" : stdRsm.getString("fullname") + " " + stdRsm.getString("skills"));
        variables.put("posrespon", posrespon == null ? "" : posrespon.toString());
        variables.put("requirement", anoposRequirement == null ? "" : anoposRequirement.toString());
        Map<String, String> result = new HashMap<>(2);
        // Only the key "analysis" is filled, with the raw chat answer.
        result.put("analysis", GptServiceHelper.chat("tsirm_havechance", variables));
        return result;
    }
}
