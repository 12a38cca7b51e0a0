/*
 * Kinds of licence-check outcome; each value equals the constant's name and is what verifyCert
 * stores under infoType.
 */
package kd.tsc.tsirm.business.license;

/**
 * 许可校验结果类型
 */
public enum VerifyCertTypeEnum {
    WARNING("WARNING"),
    EXCEED("EXCEED"),
    FORBIDDEN("FORBIDDEN");

    private final String value;

    VerifyCertTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
