// Stand-in for the platform's validation results of an operation.
package kd.bos.entity.validate;

public class ValidateResultCollection {
    private final int errorSize;

    public ValidateResultCollection(int errorSize) {
        this.errorSize = errorSize;
    }

    public int errorSize() {
        return errorSize;
    }
}
