package kd.tsc.tsirm.common.constants.talentpool;

/**
 * 预置人才库
 */
public class TSTPMTalentPoolConstants {
    /** 在职员工-待分配 */
    public static final Long ON_JOB_TP_ALLOCATED = 1010L;
    /** 离职员工-待分配 */
    public static final Long DIMI_TP_ALLOCATED = 1020L;
}
