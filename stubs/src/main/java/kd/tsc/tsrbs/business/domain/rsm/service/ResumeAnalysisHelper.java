// Stand-in for the recruitment base module's resume analysis helper.
package kd.tsc.tsrbs.business.domain.rsm.service;

public class ResumeAnalysisHelper {
    /** A count of months as years and months, e.g. 14 gives "1年2个月". */
    public static String getWorkYearShow(int months) {
        int years = months / 12;
        int rest = months % 12;
        return (years > 0 ? years + "年" : "") + (rest > 0 || years == 0 ? rest + "个月" : "");
    }
}
