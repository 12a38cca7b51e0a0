// Stand-in for the recruitment base module's resume analysis helper.
package kd.tsc.tsrbs.business.domain.rsm.service;

public class ResumeAnalysisHelper {
    /** Whole months from the start to the end date; 0 without a start. */
    public static int calMonthByStartDate(java.util.Date start, java.util.Date end) {
        if (start == null || end == null) {
            return 0;
        }
        java.util.Calendar from = java.util.Calendar.getInstance();
        from.setTime(start);
        java.util.Calendar to = java.util.Calendar.getInstance();
        to.setTime(end);
        return Math.max(0, (to.get(java.util.Calendar.YEAR) - from.get(java.util.Calendar.YEAR)) * 12
            + to.get(java.util.Calendar.MONTH) - from.get(java.util.Calendar.MONTH));
    }

    /** A count of months as years and months, e.g. 14 gives "1年2个月". */
    public static String getWorkYearShow(int months) {
        int years = months / 12;
        int rest = months % 12;
        return (years > 0 ? years + "年" : "") + (rest > 0 || years == 0 ? rest + "个月" : "");
    }
}
