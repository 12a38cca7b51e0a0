package kd.tsc.tsirm.business.domain.stdrsm.enums;

/**
 * 简历服务类型
 */
public enum ModelType {
    /** 标准简历的默认服务 */
    MAIN_RSM_DEFAULT_SERVICE
}
