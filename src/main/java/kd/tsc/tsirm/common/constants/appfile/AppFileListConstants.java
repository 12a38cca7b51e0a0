package kd.tsc.tsirm.common.constants.appfile;

/**
 * 列表打开参数的键
 */
public class AppFileListConstants {
    /** 招聘流程id，"0" 表示不按流程过滤 */
    public static final String CUSTOM_FILTER_RECRUIT_PROC_ID = "customrecruprocid";
    /** 默认组织过滤 */
    public static final String DEFAULT_FILTER_ORG_ID = "defaultorgid";
    /** 默认职位过滤 */
    public static final String DEFAULT_FILTER_POSITION_ID = "defaultpositionid";
    /** 默认招聘阶段过滤 */
    public static final String DEFAULT_FILTER_RECRUSTG_ID = "defaultrecrustgid";
}
