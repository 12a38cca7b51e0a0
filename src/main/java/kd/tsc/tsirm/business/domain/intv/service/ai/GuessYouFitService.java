/*
 * Ranks positions for the current person by how many skills from their standard resume show up in
 * each position. It reads the resume, takes its skill words and scores every position in
 * tsirm_position through StdRsmServiceHelper.countSkillsInPosition. Positions with a positive
 * score are then sorted.
 */
package kd.tsc.tsirm.business.domain.intv.service.ai;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsirm.business.domain.stdrsm.helper.StdRsmServiceHelper;

/**
 * 猜你合适：按当前人员简历的技能匹配职位
 */
public class GuessYouFitService {
    private static final GuessYouFitService INSTANCE = new GuessYouFitService();

    public static GuessYouFitService getInstance() {
        return INSTANCE;
    }

    /**
     * 职位名称、职责、要求中出现的简历技能越多越靠前；没有匹配的职位不返回
     */
    public List<Long> showGuessFitEntryList() {
        DynamicObject stdRsm = StdRsmServiceHelper.getCurrentPersonStdRsm();
        // With no resume or no skills, an empty list comes back before any position is scanned.
        List<String> words = stdRsm == null ? new java.util.ArrayList<>() : StdRsmServiceHelper.getSkills(stdRsm);
        if (words.isEmpty()) {
            return new java.util.ArrayList<>();
        }
        Map<Long, Long> scores = new HashMap<>();
        // With no filter every position is read, with just the id and the three text fields.
        for (DynamicObject position : new HRBaseServiceHelper("tsirm_position").query("id,name,posrespon,anoposrequirement", null)) {
            long score = StdRsmServiceHelper.countSkillsInPosition(words, position);
            if (score > 0) {
                scores.put(position.getLong("id"), score);
            }
        }
        // Sorted by score from high to low, with ties broken by ascending id; for example scores
        // {7:2, 3:2, 9:5} give [9, 3, 7].
        return scores.entrySet().stream()
                .sorted(Comparator.comparing(Map.Entry<Long, Long>::getValue).reversed().thenComparing(Map.Entry::getKey))
                .map(Map.Entry::getKey).collect(Collectors.toList());
    }
}
