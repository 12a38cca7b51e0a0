/*
 * Finds the organizations where the current user may view positions, checked on the position's
 * creating organization.
 */
package kd.tsc.tsirm.business.domain.position.service;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.form.FormShowParameter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.tsc.tsrbd.business.application.external.auth.TSCBizDataPermService;

/**
 * 职位首页数据
 */
public class PositionHomeDataHelper {
    /** 当前用户可查看职位的组织 */
    public static List<Long> getHasPermViewOrgs(FormShowParameter showParameter) {
        AuthorizedOrgResult orgs = TSCBizDataPermService.getUserAdminOrgs(RequestContext.get().getCurrUserId(), "tsirm",
                "tsirm_position", "47150e89000000ac", "createorg", null);
        // A partial grant returns just the granted organizations; a grant over all organizations
        // falls through to reading every id in bos_org with no filter, so callers get an explicit
        // list either way.
        if (!orgs.isHasAllOrgPerm()) {
            return orgs.getHasPermOrgs();
        }
        return Arrays.stream(new HRBaseServiceHelper("bos_org").query("id", null)).map(org -> org.getLong("id"))
                .collect(Collectors.toList());
    }
}
