/*
 * Orders resume experience rows newest first, using field names supplied by the caller.
 */
package kd.tsc.tsirm.common.util.talentpool;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tsirm.business.domain.rsm.service.ResumeAnalysisHelper;

/**
 * 候选人经历排序
 */
public class CandidateSortUtil {
    /** 至今的在前，其余结束日期晚的在前，再按开始日期、创建时间从晚到早 */
    public static List<DynamicObject> sortExperience(DynamicObject[] rows, String startField, String endField, String createTimeField) {
        // reverseOrder puts later dates first, and nullsLast keeps rows without a date after all
        // dated ones.
        Comparator<Date> latestFirst = Comparator.nullsLast(Comparator.<Date>reverseOrder());
        // Sorting on the negated flag puts rows ending "up to now" first, since false orders
        // before true. The stream sort is stable, so fully tied rows keep their input order.
        return Arrays.stream(rows)
                .sorted(Comparator.comparing((DynamicObject row) -> !ResumeAnalysisHelper.isEndingDateUpToNow(row.getDate(endField)))
                        .thenComparing(row -> row.getDate(endField), latestFirst)
                        .thenComparing(row -> row.getDate(startField), latestFirst)
                        .thenComparing(row -> row.getDate(createTimeField), latestFirst))
                .collect(Collectors.toList());
    }
}
