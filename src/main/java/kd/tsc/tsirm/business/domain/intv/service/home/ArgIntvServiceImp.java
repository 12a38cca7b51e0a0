/*
 * Feeds the interview calendar. visible loads every arrangement, drops those without an interview
 * date and, for scope "1", keeps only those the current user arranged or interviews in.
 * listArgIntvDate turns the result into distinct day strings inside a range. listArgIntv flattens
 * one day's arrangements into one row per round, group and interviewer, sorted by group start
 * time.
 */
package kd.tsc.tsirm.business.domain.intv.service.home;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 面试日历的面试安排：范围 "1" 为我安排或我参与面试的，其他为全部
 */
public class ArgIntvServiceImp {
    private static final String ROUND = "tsirm_intvroundentry";
    /**
     * Path prefix for group fields in the flat rows; groups sit inside rounds.
     */
    private static final String GROUP = ROUND + ".tsirm_intvgroupentry";

    /**
     * SimpleDateFormat is not thread-safe, so a new one is made on each call instead of being
     * shared.
     */
    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Every arrangement is read and filtered in memory, since the query has no filter.
     */
    private List<DynamicObject> visible(String scopeType) {
        long userId = RequestContext.get().getCurrUserId();
        List<DynamicObject> all = new ArrayList<>();
        for (DynamicObject argIntv : new HRBaseServiceHelper("tsirm_argintv").query("*", null)) {
            // Any scope other than "1" shows all dated arrangements; scope "1" needs the user as
            // arranger or among the interviewers.
            if (argIntv.getDate("intvdate") != null && (!"1".equals(scopeType) || argIntv.getLong("interviewarranger") == userId
                    || interviewers(argIntv).contains(userId))) {
                all.add(argIntv);
            }
        }
        return all;
    }

    private static List<Long> interviewers(DynamicObject argIntv) {
        List<Long> ids = new ArrayList<>();
        // Walks rounds, then groups, then the intver multi-select, collecting each interviewer's
        // fbasedataid.
        argIntv.getDynamicObjectCollection(ROUND).forEach(round -> round.getDynamicObjectCollection("tsirm_intvgroupentry")
                .forEach(group -> group.getDynamicObjectCollection("intver").forEach(i -> ids.add(i.getLong("fbasedataid")))));
        return ids;
    }

    /** 区间内有面试的日期（yyyy-MM-dd） */
    public List<String> listArgIntvDate(String scopeType, String firstDate, String lastDate) {
        // Bounds are inclusive and compared as strings, which matches date order only because
        // yyyy-MM-dd strings sort that way; firstDate and lastDate must use the same format.
        return visible(scopeType).stream().map(argIntv -> day(argIntv.getDate("intvdate")))
                .filter(d -> d.compareTo(firstDate) >= 0 && d.compareTo(lastDate) <= 0).distinct().collect(Collectors.toList());
    }

    /** 当天的面试安排，每个小组面试官一行，按开始时间排序 */
    public DynamicObjectCollection listArgIntv(String scopeType, Date day) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject argIntv : visible(scopeType)) {
            // Matching on the formatted day ignores the time of day on both sides.
            if (!day(argIntv.getDate("intvdate")).equals(day(day))) {
                continue;
            }
            for (DynamicObject round : argIntv.getDynamicObjectCollection(ROUND)) {
                for (DynamicObject group : round.getDynamicObjectCollection("tsirm_intvgroupentry")) {
                    for (DynamicObject interviewer : group.getDynamicObjectCollection("intver")) {
                        DynamicObject row = new DynamicObject("tsirm_argintv");
                        // The same header fields are copied into every row of one arrangement.
                        for (String field : new String[]{"id", "interviewarranger.name", "intvorgfrm", "interviewtitle", "interviewstatus", "intvevlsts"}) {
                            row.set(field, argIntv.get(field));
                        }
                        row.set(ROUND + ".interviewmethod.name", round.get("interviewmethod.name"));
                        row.set(ROUND + ".interviewtheme.name", round.get("interviewtheme.name"));
                        row.set(GROUP + ".id", group.get("id"));
                        row.set(GROUP + ".intvstarttime", group.get("intvstarttime"));
                        row.set(GROUP + ".interviewee.name", group.get("interviewee.name"));
                        row.set(GROUP + ".intver.fbasedataid.name", interviewer.get("fbasedataid.name"));
                        rows.add(row);
                    }
                }
            }
        }
        // Rows are ordered by the group start time read as a long, earliest first.
        rows.sort(Comparator.comparing(row -> row.getLong(GROUP + ".intvstarttime")));
        return rows;
    }
}
