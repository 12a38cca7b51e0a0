// Stand-in for the platform's licence service: it always refuses, with no quota.
package kd.bos.license;

public class LicenseServiceHelper {
    public static LicenseCheckResult checkPerformGroup(String groupCode) {
        return new LicenseCheckResult(false, 0, "no licence for group " + groupCode);
    }
}
