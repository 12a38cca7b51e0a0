/*
 * Decides which candidate interview tasks and arrangements may be cancelled. checkAppFileIntv
 * loads the tasks and keeps those whose arrangement passes checkIntvState and then
 * checkIntvStartTime. Each check reloads the arrangement through ArgIntvHelper.selectById and
 * wraps a boolean in IntvCheckResultEntity. The list that survives becomes a
 * CancelIntvResultEntity.
 */
package kd.tsc.tsirm.business.domain.intv.service.intvcheck;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsirm.business.domain.intv.service.ArgIntvHelper;
import kd.tsc.tsirm.business.domain.intv.service.CancelIntvResultEntity;
import kd.tsc.tsirm.common.util.IntvDateUtil;

/**
 * 取消面试前的校验
 */
public class IntvCheckHelper {
    /**
     * A null id gives a null arrangement, which every check here treats as failing.
     */
    private static DynamicObject argIntv(Long argIntvId) {
        return ArgIntvHelper.selectById(argIntvId, "tsirm_argintv");
    }

    /** 候选人面试任务中，面试安排仍待面试且尚未开始的可取消 */
    public static CancelIntvResultEntity checkAppFileIntv(List<Long> appFileTaskIds) {
        // Ids with no stored task are absent from the result.
        DynamicObject[] tasks = new HRBaseServiceHelper("tsirm_appfiletask").query("id,argintv",
                new QFilter[]{new QFilter("id", "in", appFileTaskIds)});
        // The && stops early, so the start-time check runs only when the state check passes; each
        // check loads the arrangement again.
        return new CancelIntvResultEntity(Arrays.stream(tasks).filter(task -> checkIntvState(task.getLong("argintv")).isCheckResult()
                && checkIntvStartTime(task.getLong("argintv")).isCheckResult())
                .collect(Collectors.toList()));
    }

    /** 面试尚未开始：面试日期加开始时间晚于现在 */
    public static IntvCheckResultEntity checkIntvStartTime(Long argIntvId) {
        DynamicObject arrangement = argIntv(argIntvId);
        // IntvDateUtil combines the interview date and the start time; a missing arrangement gives
        // a null start.
        Date start = arrangement == null ? null : IntvDateUtil.getIntvDateTime(arrangement.getDate("intvdate"), arrangement.getLong("intvstarttime"));
        // after is strict, so a start exactly at the current moment counts as already started.
        return new IntvCheckResultEntity(start != null && start.after(new Date()));
    }

    /** 面试安排仍待面试 */
    public static IntvCheckResultEntity checkIntvState(Long argIntvId) {
        DynamicObject arrangement = argIntv(argIntvId);
        return new IntvCheckResultEntity(arrangement != null && ArgIntvHelper.STATUS_WAIT.equals(arrangement.getString("interviewstatus")));
    }

    /** 面试安排的候选人面试任务都还在待面试（taskstatus A） */
    public static IntvCheckResultEntity checkAppFileTaskStatus(Long argIntvId) {
        DynamicObject[] tasks = new HRBaseServiceHelper("tsirm_appfiletask").query("id,taskstatus",
                new QFilter[]{new QFilter("argintv", "=", argIntvId)});
        // allMatch over no tasks is true, so an arrangement with no tasks passes.
        return new IntvCheckResultEntity(Arrays.stream(tasks).allMatch(task -> "A".equals(task.getString("taskstatus"))));
    }

    /** 面试评价全部未提交（intvevlsts A） */
    public static IntvCheckResultEntity checkIntvevlState(Long argIntvId) {
        DynamicObject arrangement = argIntv(argIntvId);
        // Only the arrangement header's intvevlsts is checked.
        return new IntvCheckResultEntity(arrangement != null && "A".equals(arrangement.getString("intvevlsts")));
    }
}
