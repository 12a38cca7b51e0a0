// Stand-in for the platform's user service: reads bos_user rows of the store.
package kd.bos.servicehelper.user;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class UserServiceHelper {
    /** The user's main organisation (field mainorg), or 0. */
    public static long getUserMainOrgId(long userId) {
        return Store.query("bos_user", new QFilter("id", "=", userId)).stream().findFirst()
            .map(user -> user.getLong("mainorg")).orElse(0L);
    }
}
