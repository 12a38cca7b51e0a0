// Stand-in for the recruitment base module's show-parameter helper: the parameter of an F7 list.
package kd.tsc.tsrbs.common.utils;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;

public class GenerateFormShowParamUtils {
    /** The operation-result dialog with a title and a detail. */
    public static FormShowParameter generateBosOperationResultFormShowParam(String title, String message, boolean success) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("bos_operationresult");
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCustomParam("title", title);
        parameter.setCustomParam("message", message);
        parameter.setCustomParam("success", success);
        return parameter;
    }

    public static ListShowParameter listShowParameterF7(String billFormId, String formId, String caption,
                                                        boolean multiSelect, boolean showApproved, boolean lookUp) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(billFormId);
        parameter.setFormId(formId);
        parameter.setCaption(caption);
        parameter.setMultiSelect(multiSelect);
        parameter.setLookUp(lookUp);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        return parameter;
    }
}
