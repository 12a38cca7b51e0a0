// Stand-in for the HR base layer's licence notice types.
package kd.hr.hbp.bussiness.cert;

public enum HRCertNoticeTypeEnum {
    WARNING, EXCEED, FORBIDDEN, ENCODE;

    public String getName() {
        return name();
    }
}
