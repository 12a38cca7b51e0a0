/*
 * Checks recruiting licence usage. verifyCert compares a licence group's total with the row count
 * of an application entity and classifies the result. isLicenseExpired reads the expiry date of a
 * fixed licence group. The three message getters return localized HTML snippets for display.
 */
package kd.tsc.tsirm.business.license;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.license.LicenseCheckResult;
import kd.bos.license.LicenseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 招聘许可校验：向许可服务查询许可分组，并以应用实体的数据量计算已用数量
 */
public class TSIRMCertCommonHelper {
    /** 剩余数量不超过总量的该比例时提示预警 */
    private static final int WARNING_PERCENT = 10;
    /** 招聘许可分组 */
    private static final String CERT_GROUP = "2+TXFE9NU13A";

    /**
     * @return infoType（VerifyCertTypeEnum 的值，无需提示时不含该键）、totalCount、usedCount；不返回 null
     */
    public static Map<String, Object> verifyCert(String certCode, String appEntity) {
        LicenseCheckResult check = LicenseServiceHelper.checkPerformGroup(certCode);
        int total = check.getTotalCount();
        // used is the number of all rows of appEntity, loaded in full with no filter.
        int used = HRBaseServiceHelper.create(appEntity).loadDynamicObjectArray(null).length;
        Map<String, Object> result = new HashMap<>(4);
        result.put("totalCount", total);
        result.put("usedCount", used);
        // Checks run in order. No licence gives FORBIDDEN whatever the counts. Then used >= total
        // gives EXCEED, which includes a total of 0. Only after that comes the warning test.
        if (!check.getHasLicense()) {
            result.put("infoType", VerifyCertTypeEnum.FORBIDDEN.getValue());
        } else if (used >= total) {
            result.put("infoType", VerifyCertTypeEnum.EXCEED.getValue());
        } else if ((total - used) * 100 <= total * WARNING_PERCENT) {
            result.put("infoType", VerifyCertTypeEnum.WARNING.getValue());
        }
        return result;
    }

    /** 许可已过期：许可服务给出的到期日已过 */
    public static Boolean isLicenseExpired() {
        java.util.Date expireDate = LicenseServiceHelper.getLicenseExpireDate(CERT_GROUP);
        // A missing expiry date from the service counts as not expired.
        return expireDate != null && expireDate.before(new java.util.Date());
    }

    public static String getForbiddenHtmlMessage() {
        return ResManager.loadKDString("<p>当前未获得招聘许可或许可已用尽，无法使用该功能，请联系管理员。</p>", "TSIRMCertCommonHelper_0", "tsc-tsirm-business", new Object[0]);
    }

    public static String getWarningHtmlMessage() {
        return ResManager.loadKDString("<p>招聘许可剩余数量不足，请及时联系管理员续购。</p>", "TSIRMCertCommonHelper_1", "tsc-tsirm-business", new Object[0]);
    }

    public static String getExceedHtmlMessage() {
        return ResManager.loadKDString("<p>招聘许可数量已超出，请联系管理员扩充许可。</p>", "TSIRMCertCommonHelper_2", "tsc-tsirm-business", new Object[0]);
    }
}
