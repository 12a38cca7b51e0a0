// Stand-in for the recruitment base module's resume distribution modes.
package kd.tsc.tsrbs.common.enums.rsm;

public enum RsmAssignTypeEnum {
    EMAIL("1"), Attachment("2");

    private final String code;

    RsmAssignTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
