// Stand-in for the platform's operation result: success flag and message.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {
    private boolean success = true;
    private String message;
    private boolean showMessage;
    private final List<IOperateInfo> allErrorOrValidateInfo = new ArrayList<>();
    private final List<Object> successPkIds = new ArrayList<>();

    /** Every error or validation message counts as one validation error. */
    public kd.bos.entity.validate.ValidateResultCollection getValidateResult() {
        return new kd.bos.entity.validate.ValidateResultCollection(allErrorOrValidateInfo.size());
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /** Whether the platform shows the result's message itself: true for a failure it reports. */
    public boolean isShowMessage() {
        return showMessage;
    }

    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }

    public List<IOperateInfo> getAllErrorOrValidateInfo() {
        return allErrorOrValidateInfo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
