// Stand-in for the platform's permission service: answers from permission rows in the store.
package kd.bos.servicehelper.permission;

import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class PermissionServiceHelper {
    /** Super users: rows of bos_user with issuperuser. */
    public static boolean isSuperUser(long userId) {
        return !Store.query("bos_user", new QFilter("id", "=", userId), new QFilter("issuperuser", "=", Boolean.TRUE)).isEmpty();
    }

    /** Permission rows: entity perm_userpermitem, fields user, app, entity, permitem. */
    public static boolean checkPermission(Long userId, String appId, String entityNum, String permItemId) {
        QFilter filter = new QFilter("user", "=", userId).and(new QFilter("app", "=", appId))
            .and(new QFilter("entity", "=", entityNum)).and(new QFilter("permitem", "=", permItemId));
        return !Store.query("perm_userpermitem", filter).isEmpty();
    }

    public static boolean hasSpecificPerm(long userId, String appId, String entityNum, String permItemId) {
        return checkPermission(userId, appId, entityNum, permItemId);
    }
}
