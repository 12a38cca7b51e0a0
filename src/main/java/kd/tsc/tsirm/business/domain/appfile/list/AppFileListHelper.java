/*
 * List-side helpers for application files: sorting the stage-dependent operations into allowed and
 * not-allowed sets from the current recruitment stage, and query filters for files that can
 * receive messages or are in process.
 */
package kd.tsc.tsirm.business.domain.appfile.list;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsirm.common.constants.appfile.AppFileConstants;
import kd.tsc.tsirm.common.constants.appfile.AppFileOperateEnum;

/**
 * 档案列表通用逻辑
 */
public class AppFileListHelper {
    /** 由招聘阶段决定是否可用的操作 */
    private static final List<AppFileOperateEnum> STAGE_OPS = Arrays.asList(AppFileOperateEnum.FILTER,
            AppFileOperateEnum.ARRANGEANINTERVIEW, AppFileOperateEnum.HIREAPPROVAL);

    /**
     * 按招聘流程中的当前阶段划分操作：阶段允许的（allowops，逗号分隔的操作标识）放左边，其余放右边
     */
    public static void handleOperateVisible(long procId, long stgId, Pair<Collection<String>, Collection<String>> visibleTuple) {
        // Both the stage id and its process must match, so a stage id that belongs to another
        // process yields no row.
        DynamicObject[] stages = new HRBaseServiceHelper("tsrbd_recrustg").query("id,recruproc,allowops",
                new QFilter[]{new QFilter("id", "=", stgId), new QFilter("recruproc", "=", procId)});
        // No matching stage or a null allowops gives an empty allowed list; otherwise entries are
        // compared exactly as split, e.g. "a,b" allows a and b.
        List<String> allowOps = stages.length == 0 || stages[0].getString("allowops") == null ? Arrays.asList()
                : Arrays.asList(stages[0].getString("allowops").split(","));
        for (AppFileOperateEnum op : STAGE_OPS) {
            (allowOps.contains(op.getOpKey()) ? visibleTuple.getLeft() : visibleTuple.getRight()).add(op.getCtrlKey());
        }
    }

    /** 可推送消息的档案：未失效、未过期 */
    public static QFilter getPushMessageQFilter() {
        // Excludes invalid and expired files; files with any other status pass.
        return new QFilter("filestatus", "not in",
                Arrays.asList(AppFileConstants.APP_FILE_STATUS_INVALID, AppFileConstants.APP_FILE_STATUS_EXPIRED));
    }

    public static QFilter getIsInProcessQFilter() {
        return new QFilter("filestatus", "=", AppFileConstants.APP_FILE_STATUS_IN);
    }
}
