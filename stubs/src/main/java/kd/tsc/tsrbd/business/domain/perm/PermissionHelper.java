// Stand-in for the recruitment base module's permission helper, handing on to the permission service.
package kd.tsc.tsrbd.business.domain.perm;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class PermissionHelper {
    /** Whether the current user holds the permission item on the entity. */
    public static boolean hasOpPerm(String entityId, String permItemId, Object pkId) {
        return PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "tsirm", entityId, permItemId);
    }
}
