package kd.tsc.tsirm.common.constants.rsm.sr;

/**
 * 渠道简历常量
 */
public class RsmConstants {
    /** 个人信息分组的字段 */
    public static final String[] KEY_PREINFO_FIELDS = {"fullname", "gender", "birthday", "nationality", "adminarea"};
}
