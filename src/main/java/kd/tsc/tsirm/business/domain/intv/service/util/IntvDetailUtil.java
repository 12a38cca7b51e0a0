/*
 * Cancels candidate interview tasks and, on request, their arrangements through ArgIntvHelper. The
 * extra arrangement passed in is cancelled last, and the result says whether any task or
 * arrangement changed.
 */
package kd.tsc.tsirm.business.domain.intv.service.util;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tsc.tsirm.business.domain.intv.service.ArgIntvHelper;

/**
 * 面试详情的处理
 */
public class IntvDetailUtil {
    /**
     * 取消候选人面试任务及其面试安排
     *
     * @param argIntv 另外取消的面试安排，可为 null
     * @return 有任务被取消
     */
    public static Boolean cancelIntv(DynamicObject argIntv, List<DynamicObject> appFileTasks, boolean withArrangement) {
        boolean cancelled = false;
        for (DynamicObject task : appFileTasks) {
            // The arrangement is reloaded for each task; tasks whose arrangement no longer exists
            // are skipped.
            DynamicObject arrangement = ArgIntvHelper.getInstance().getIntvDataEntiry(task.getLong("argintv"));
            // With withArrangement true, a task is cancelled only if its arrangement can still be
            // cancelled; with false, any existing arrangement is enough.
            if (arrangement != null && (!withArrangement || ArgIntvHelper.getInstance().setCancelStatus(arrangement))) {
                task.set("taskstatus", ArgIntvHelper.STATUS_CANCEL);
                SaveServiceHelper.save(new DynamicObject[]{task});
                cancelled = true;
            }
        }
        if (argIntv != null) {
            // setCancelStatus is placed before || so it still runs when cancelled is already true.
            cancelled = ArgIntvHelper.getInstance().setCancelStatus(argIntv) || cancelled;
        }
        return cancelled;
    }
}
