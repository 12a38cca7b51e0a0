/*
 * Handler-based access for application files: which list operations need a handler check, a query
 * filter for files the current user handles, and checks that the current user is a handler on
 * every selected file. The one-row check wraps the row in a collection and reuses the many-row
 * check.
 */
package kd.tsc.tsirm.business.domain.appfile;

import java.util.Arrays;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsirm.common.constants.appfile.AppFileOperateEnum;

/**
 * 我经手的档案：经手人（handler）权限
 */
public class AppFilePermissionHelper {
    /** 需要重新校验经手人权限的列表操作 */
    private static final List<AppFileOperateEnum> MY_HAND_OPS = Arrays.asList(AppFileOperateEnum.CHANGESTAGE,
            AppFileOperateEnum.ELIMINATE, AppFileOperateEnum.FILTER, AppFileOperateEnum.ARRANGEANINTERVIEW,
            AppFileOperateEnum.TRANSFERPOS, AppFileOperateEnum.SENDMSG, AppFileOperateEnum.LOCK, AppFileOperateEnum.UNLOCK);

    public static boolean isMyHandOp(String operateKey) {
        // Operations are matched by operation key; a null key never matches.
        return MY_HAND_OPS.stream().anyMatch(op -> op.getOpKey().equals(operateKey));
    }

    /** 当前用户仍是每个所选档案的经手人 */
    public static boolean inMyHandPermission(ListSelectedRowCollection rows) {
        Object[] ids = rows.getPrimaryKeyValues();
        DynamicObject[] appFiles = new HRBaseServiceHelper("tsirm_appfile").query("id,handler",
                new QFilter[]{new QFilter("id", "in", ids)});
        long userId = RequestContext.get().getCurrUserId();
        // Comparing counts fails the check when a selected id has no record, e.g. 3 ids with 2
        // records give false even if both records list the user; an empty selection gives true.
        return appFiles.length == ids.length && Arrays.stream(appFiles).allMatch(appFile -> isHandler(appFile, userId));
    }

    /** 当前用户经手的档案：经手人（handler）之一是当前用户，同 isHandler */
    public static QFilter getMyHandQFilter() {
        // Matches the base-data id inside the multi-valued handler field in the database, the same
        // condition isHandler checks on a loaded record.
        return new QFilter("handler.fbasedataid", "=", RequestContext.get().getCurrUserId());
    }

    public static boolean inMyHandPermission(ListSelectedRow row) {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        rows.add(row);
        return inMyHandPermission(rows);
    }

    /** 用户是档案的经手人之一 */
    public static boolean isHandler(DynamicObject appFile, long userId) {
        // True as soon as one handler row's fbasedataid equals userId; a file with no handlers
        // gives false.
        return appFile.getDynamicObjectCollection("handler").stream()
                .anyMatch(handler -> handler.getLong("fbasedataid") == userId);
    }
}
