/*
 * Reads and updates interview arrangements in tsirm_argintv and the candidate interview tasks tied
 * to them. setCancelStatus is the cancel path: it reloads the arrangement, checks that it is still
 * waiting, marks it cancelled, then cancels its waiting tasks in tsirm_appfiletask, which use the
 * same A and C codes. The other methods are lookups by id or by task.
 */
package kd.tsc.tsirm.business.domain.intv.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsirm.business.domain.intv.service.util.TsrbsHelper;

/**
 * 面试安排（tsirm_argintv）：interviewstatus A 待面试、B 已面试、C 已取消
 */
public class ArgIntvHelper {
    /**
     * Also used as the waiting value of taskstatus on candidate interview tasks.
     */
    public static final String STATUS_WAIT = "A";
    public static final String STATUS_CANCEL = "C";
    private static final ArgIntvHelper INSTANCE = new ArgIntvHelper();
    /**
     * One helper bound to tsirm_argintv, shared by every caller through the singleton.
     */
    private final HRBaseServiceHelper argIntvHelper = new HRBaseServiceHelper("tsirm_argintv");

    public static ArgIntvHelper getInstance() {
        return INSTANCE;
    }

    /** 取消面试安排：按 id 重新读取，仍待面试时置为已取消，其进行中的候选人面试任务一并取消 */
    public Boolean setCancelStatus(DynamicObject argIntv) {
        // Reloading by primary key makes the status check use the stored state instead of whatever
        // the caller's object holds; a missing record gives FALSE.
        DynamicObject stored = argIntvHelper.queryOne("*", argIntv.getPkValue());
        // Arrangements already held (B) or cancelled (C) are left untouched and return FALSE, so a
        // second cancel does not reach the tasks again.
        if (stored == null || !STATUS_WAIT.equals(stored.getString("interviewstatus"))) {
            return Boolean.FALSE;
        }
        stored.set("interviewstatus", STATUS_CANCEL);
        // The arrangement is saved first, and its tasks follow in a separate save.
        SaveServiceHelper.save(new DynamicObject[]{stored});
        // Only tasks still waiting (A) are cancelled; tasks in any other status keep it.
        DynamicObject[] tasks = new HRBaseServiceHelper("tsirm_appfiletask").query("*", new QFilter[]{
                new QFilter("argintv", "=", stored.getPkValue()), new QFilter("taskstatus", "=", STATUS_WAIT)});
        for (DynamicObject task : tasks) {
            task.set("taskstatus", STATUS_CANCEL);
        }
        SaveServiceHelper.save(tasks);
        return Boolean.TRUE;
    }

    public DynamicObject getIntvDataEntiry(long argIntvId) {
        return argIntvHelper.queryOne("*", argIntvId);
    }

    /** 面试任务（业务主键）的面试评价 */
    public static DynamicObjectCollection selectIntvEvlByTaskId(Long taskId, List<String> selectColumns) {
        // The column names are joined into one comma-separated select list, and the raw rows for
        // the task are returned.
        return new HRBaseServiceHelper("tsirm_intvevl").queryOriginalCollection(String.join(",", selectColumns),
                new QFilter[]{new QFilter("intvtask", "=", taskId)});
    }

    public static DynamicObject selectById(Long id, String entityNumber) {
        return TsrbsHelper.selectById(id, entityNumber);
    }
}
