/*
 * Typed wrapper over application-file status codes; its only constant, IN_PROCESS, carries the
 * in-process code from AppFileConstants.
 */
package kd.tsc.tsirm.common.constants.appfile;

/**
 * 应聘档案状态
 */
public enum AppFileStatusEnum {
    IN_PROCESS(AppFileConstants.APP_FILE_STATUS_IN);

    private final String value;

    AppFileStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
