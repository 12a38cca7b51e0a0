/*
 * Turns null notice variable values into empty strings and leaves other values unchanged.
 */
package kd.tsc.tsirm.business.domain.intv.service.intvmail;

/**
 * 面试通知变量
 */
public class IntvVariableInfoHelper {
    /** null 为空串 */
    public static String handel(String value) {
        return value == null ? "" : value;
    }
}
