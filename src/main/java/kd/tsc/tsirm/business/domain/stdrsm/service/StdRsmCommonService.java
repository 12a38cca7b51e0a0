/*
 * Stateless singleton that answers view permission for a list of standard resumes with a single
 * check for the current user, copied to every id.
 */
package kd.tsc.tsirm.business.domain.stdrsm.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 标准简历公共服务
 */
public class StdRsmCommonService {
    private static final StdRsmCommonService INSTANCE = new StdRsmCommonService();

    public static StdRsmCommonService getInstance() {
        return INSTANCE;
    }

    /** 每份简历当前用户是否有查看权 */
    public Map<Long, Boolean> queryStdRsmViewPermission(List<Long> stdRsmIds) {
        boolean canView = PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "tsirm", "tsirm_stdrsm", "47150e89000000ac");
        Map<Long, Boolean> result = new HashMap<>(stdRsmIds.size());
        // Duplicate ids collapse into one key, and an empty list gives an empty map.
        stdRsmIds.forEach(id -> result.put(id, canView));
        return result;
    }
}
