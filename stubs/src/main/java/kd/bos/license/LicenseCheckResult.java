// Stand-in for the licence service's answer: whether the licence group is held, and its quota.
package kd.bos.license;

public class LicenseCheckResult {
    private final boolean hasLicense;
    private final int totalCount;
    private final String msg;

    public LicenseCheckResult(boolean hasLicense, int totalCount, String msg) {
        this.hasLicense = hasLicense;
        this.totalCount = totalCount;
        this.msg = msg;
    }

    public boolean getHasLicense() {
        return hasLicense;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getMsg() {
        return msg;
    }
}
