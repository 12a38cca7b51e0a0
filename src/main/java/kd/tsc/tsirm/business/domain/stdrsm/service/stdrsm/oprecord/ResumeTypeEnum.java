package kd.tsc.tsirm.business.domain.stdrsm.service.stdrsm.oprecord;

/**
 * 简历更新来源
 */
public enum ResumeTypeEnum {
    /** 简历解析 */
    ANALYSIS
}
