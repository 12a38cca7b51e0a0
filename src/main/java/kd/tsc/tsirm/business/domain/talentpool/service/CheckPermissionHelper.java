/*
 * Decides whether the current user may run an operation on a set of candidates on a given page.
 * The operation key selects a permission item, one permission check is made for the tsirm app, and
 * the whole candidate list is either returned or replaced by an empty list.
 */
package kd.tsc.tsirm.business.domain.talentpool.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 人才操作权限
 */
public class CheckPermissionHelper {
    private static final CheckPermissionHelper INSTANCE = new CheckPermissionHelper();
    /** 操作对应的权限项 */
    private static final Map<String, String> OP_PERM_ITEMS = new HashMap<>(2);

    static {
        OP_PERM_ITEMS.put("recommendtoposition", "2/4ZMYAJR1GH");
        OP_PERM_ITEMS.put("storetotalentpool", "1Y+/5TTR4HPX");
    }

    public static CheckPermissionHelper getInstance() {
        return INSTANCE;
    }

    /** 当前用户在页面上有该操作权限的候选人，没有权限时为空 */
    public List<Long> getCurTalentAuth(String opKey, List<Long> candidateIds, String pageNumber) {
        String permItem = OP_PERM_ITEMS.get(opKey);
        // An unknown opKey yields false without calling the permission service. The answer covers
        // every candidate alike and is never a subset.
        boolean has = permItem != null && PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "tsirm", pageNumber, permItem);
        return has ? new ArrayList<>(candidateIds) : new ArrayList<>();
    }
}
