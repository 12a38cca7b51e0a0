/*
 * Holds one boolean check outcome that cannot change after construction.
 */
package kd.tsc.tsirm.business.domain.intv.service.intvcheck;

/**
 * 面试校验结果
 */
public class IntvCheckResultEntity {
    private final boolean checkResult;

    public IntvCheckResultEntity(boolean checkResult) {
        this.checkResult = checkResult;
    }

    public boolean isCheckResult() {
        return checkResult;
    }
}
