/*
 * Builds a position query filter from the current user's view permission, checked once per
 * configured organization dimension; each instance keeps its own dimension list and getInstance
 * creates a new one on every call.
 */
package kd.tsc.tsirm.business.domain.position.service.permission;

import java.util.Collections;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.tsc.tsirm.business.domain.position.service.enums.PositionPermEnum;
import kd.tsc.tsrbd.business.application.external.auth.TSCBizDataPermService;

/**
 * 职位数据权限
 */
public class PositionPermService {
    private static final String PERM_VIEW = "47150e89000000ac";
    private final List<PositionPermEnum> dimensions;

    private PositionPermService(List<PositionPermEnum> dimensions) {
        // A null list becomes empty, which leaves the filter with only its neutral base condition.
        this.dimensions = dimensions == null ? Collections.emptyList() : dimensions;
    }

    public static PositionPermService getInstance(List<PositionPermEnum> dimensions) {
        return new PositionPermService(dimensions);
    }

    /**
     * 每个组织维度只留有权组织的职位；全部组织有权的维度不限制
     */
    public QFilter getHavePermPositionQFilter() {
        // 1 = 1 is a neutral base so conditions can be added with and whether or not any dimension
        // applies.
        QFilter filter = new QFilter("1", "=", 1);
        long userId = RequestContext.get().getCurrUserId();
        for (PositionPermEnum dimension : dimensions) {
            if (dimension.getOrgField() == null) {
                continue;
            }
            AuthorizedOrgResult orgs = TSCBizDataPermService.getUserAdminOrgs(userId, "tsirm", "tsirm_position", PERM_VIEW,
                    dimension.getOrgField(), null);
            // A dimension with all-organization permission adds nothing; otherwise positions must
            // have that field in the granted list.
            if (!orgs.isHasAllOrgPerm()) {
                filter.and(new QFilter(dimension.getOrgField(), "in", orgs.getHasPermOrgs()));
            }
        }
        return filter;
    }
}
