// Stand-in for the platform's form view: state of one open page, and what it shows and opens.
package kd.bos.form;

import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {
    String getPageId();

    String getEntityId();

    FormShowParameter getFormShowParameter();

    IDataModel getModel();

    IPageCache getPageCache();

    <T extends Control> T getControl(String key);

    IFormView getParentView();

    IFormView getMainView();

    /** Asks the client to call the form back after the delay. */
    void addClientCallBack(String name, int milliseconds);

    IFormView getView(String pageId);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void showForm(FormShowParameter parameter);

    void showMessage(String message);

    void showTipNotification(String message);

    void showSuccessNotification(String message);

    void showErrorNotification(String message);

    void showFieldTip(FieldTip fieldTip);

    void updateControlMetadata(String key, java.util.Map<String, Object> metadata);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    /** A message the user acknowledges, with nothing to call back. */
    default void showConfirm(String message, MessageBoxOptions options) {
        // Unlike the platform, which opens a confirm box with the buttons of the options, this
        // stub ignores the options and only shows the message.
        showMessage(message);
    }

    void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes types,
                     ConfirmCallBackListener listener, java.util.Map<Integer, String> buttonNames, String customValue);

    void showOperationResult(OperationResult result);

    void cacheFormShowParameter();

    void updateView(String key);

    void updateView();

    void activate();

    void setStatus(OperationStatus status);

    void sendFormAction(IFormView view);

    OperationResult invokeOperation(String operateKey);

    OperationResult invokeOperation(String operateKey, kd.bos.dataentity.OperateOption option);

    void returnDataToParent(Object data);

    void close();
}
