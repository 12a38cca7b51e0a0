/*
 * Checks through one shared instance whether the current request's user holds the advert view
 * permission item on tsirm_advert in the tsirm app.
 */
package kd.tsc.tsirm.business.domain.advert.service;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 广告权限
 */
public class AdvertPermHelper {
    /**
     * Permission item id passed as the last argument of checkPermission below.
     */
    private static final String PERM_VIEW = "47150e89000000ac";
    private static final AdvertPermHelper INSTANCE = new AdvertPermHelper();

    public static AdvertPermHelper getInstance() {
        return INSTANCE;
    }

    /** 当前用户有招聘广告的查看权 */
    public boolean verifyHasAdvViewPerm() {
        return PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "tsirm", "tsirm_advert", PERM_VIEW);
    }
}
