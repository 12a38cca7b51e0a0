/*
 * Date helpers for experience durations: an end date counts as ongoing when it is missing or lies
 * more than a hundred years ahead, and month counts are delegated to the same-named helper in the
 * tsrbs package.
 */
package kd.tsc.tsirm.business.domain.rsm.service;

import java.util.Date;

import kd.hr.hbp.common.util.HRDateTimeUtils;

/**
 * 简历经历时长
 */
public class ResumeAnalysisHelper {
    /** 没有结束日期，或结束日期在百年之后（“至今”），即至今 */
    public static boolean isEndingDateUpToNow(Date endDate) {
        return endDate == null || endDate.after(HRDateTimeUtils.addYear(new Date(), 100));
    }

    /** 开始到结束的整月数，没有开始日期为 0 */
    public static int calMonthByStartDate(Date start, Date end) {
        return kd.tsc.tsrbs.business.domain.rsm.service.ResumeAnalysisHelper.calMonthByStartDate(start, end);
    }
}
