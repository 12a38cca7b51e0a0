// Stand-in for the recruitment base module's data permission service: orgs from permission rows in the store.
package kd.tsc.tsrbd.business.application.external.auth;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.model.AuthorizedOrgResult;

public class TSCBizDataPermService {
    /** Permission rows of perm_userpermitem with an org grant it there; a row without org grants every org. */
    public static AuthorizedOrgResult getUserAdminOrgs(long userId, String appId, String entityNum, String permItemId,
                                                      String orgPropKey, Object extra) {
        List<DynamicObject> rows = Store.query("perm_userpermitem", new QFilter("user", "=", userId),
            new QFilter("app", "=", appId), new QFilter("entity", "=", entityNum), new QFilter("permitem", "=", permItemId));
        boolean all = rows.stream().anyMatch(r -> r.get("org") == null);
        return new AuthorizedOrgResult(all, rows.stream().filter(r -> r.get("org") != null).map(r -> r.getLong("org"))
            .collect(Collectors.toList()));
    }
}
