// Stand-in for the platform's licence service: it always refuses, with no quota.
package kd.bos.license;

public class LicenseServiceHelper {
    public static LicenseCheckResult checkPerformGroup(String groupCode) {
        return new LicenseCheckResult(false, 0, "no licence for group " + groupCode);
    }

    /** No licence is held, so there is no expiry date. */
    public static java.util.Date getLicenseExpireDate(String groupCode) {
        return null;
    }
}
