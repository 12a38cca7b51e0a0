package kd.tsc.tsirm.business.domain.position.service;

/**
 * 职位简历分配规则：校验结果码
 */
public class PositionResumeRuleHelper {
    /** 与已有条件相同 */
    public static final Integer KEYWORD_REPEAT_CODE = 1001;
    /** 已有条件覆盖当前条件 */
    public static final Integer KEYWORD_INCLUDE_CODE = 1002;
    /** 当前条件覆盖已有条件 */
    public static final Integer KEYWORD_INCLUDED_CODE = 1003;
}
