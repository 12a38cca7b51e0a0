/*
 * Orders experience rows for display with one shared comparator. Both public methods apply it and
 * return a new sorted list, leaving the input list untouched.
 */
package kd.tsc.tsirm.business.domain.rsm.service;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 简历经历的展示顺序：开始日期晚的在前，同日期按排序号
 */
public class ResumeExpSortHelper {
    /**
     * The order is start date descending with missing dates last, then index ascending. For
     * example, row A, a later-starting row B and an undated row come out as B, A, then the undated
     * row.
     */
    private static final Comparator<DynamicObject> LATEST_FIRST = Comparator
            .comparing((DynamicObject exp) -> exp.getDate("startdate"), Comparator.nullsLast(Comparator.<Date>reverseOrder()))
            .thenComparing(exp -> exp.getInt("index"));

    /** 任职经历 */
    public static List<DynamicObject> sortRsmTkOfcExp(List<DynamicObject> list) {
        // A null list is passed through as null rather than turned into an empty list.
        return list == null ? null : list.stream().sorted(LATEST_FIRST).collect(Collectors.toList());
    }

    /** 教育经历 */
    public static List<DynamicObject> sortRsmEduExp(List<DynamicObject> list) {
        return sortRsmTkOfcExp(list);
    }
}
