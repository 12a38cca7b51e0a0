package kd.tsc.tsirm.common.constants.appfile;

/**
 * 应聘档案常量：档案状态 filestatus 的取值
 */
public class AppFileConstants {
    /** 流程中 */
    public static final String APP_FILE_STATUS_IN = "A";
    /** 已淘汰 */
    public static final String APP_FILE_STATUS_OUT = "B";
    /** 待入职 */
    public static final String APP_FILE_STATUS_TBEMP = "C";
    /** 已入职 */
    public static final String APP_FILE_STATUS_EMPED = "D";
    /** 终止入职 */
    public static final String APP_FILE_STATUS_ENDEMP = "E";
    /** 已失效 */
    public static final String APP_FILE_STATUS_INVALID = "F";
    /** 已过期 */
    public static final String APP_FILE_STATUS_EXPIRED = "G";
}
