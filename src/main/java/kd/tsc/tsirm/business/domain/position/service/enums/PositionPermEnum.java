/*
 * Lists the organization fields that position data permission can be checked on; SEV_LEVEL carries
 * no field and is skipped by the permission filter.
 */
package kd.tsc.tsirm.business.domain.position.service.enums;

/**
 * 职位数据权限维度：按哪个组织字段控制
 */
public enum PositionPermEnum {
    /** 行政组织 */
    ADMIN_ORG("adminorg"),
    /** 创建组织 */
    ORG("createorg"),
    /** 职级：无组织维度 */
    SEV_LEVEL(null),
    /** 负责交付组织 */
    DELIVERY("deliveryorg");

    private final String orgField;

    PositionPermEnum(String orgField) {
        this.orgField = orgField;
    }

    public String getOrgField() {
        return orgField;
    }
}
