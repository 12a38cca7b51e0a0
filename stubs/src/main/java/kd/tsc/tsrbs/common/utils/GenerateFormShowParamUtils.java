// Stand-in for the recruitment base module's show-parameter helper: the parameter of an F7 list.
package kd.tsc.tsrbs.common.utils;

import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;

public class GenerateFormShowParamUtils {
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
