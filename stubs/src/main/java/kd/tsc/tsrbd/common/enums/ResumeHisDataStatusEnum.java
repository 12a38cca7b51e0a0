// Stand-in for the recruitment base module's resume data status codes.
package kd.tsc.tsrbd.common.enums;

public enum ResumeHisDataStatusEnum {
    EFFECTING("1"),
    BLACK_LIST("2");

    private final String status;

    ResumeHisDataStatusEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
