// Stand-in for the recruitment base module's questionnaire: shows the evaluation questionnaire page in a container.
package kd.tsc.tsrbd.business.domain.intv.service.questionnaire;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

public class QuestionnaireHelper {
    public static void showTsirmIntvEvlPageInModel(String intvEvlId, String questionnaireId, String handleType, String pluginName,
                                                  IFormView view, Object extra, String entity, String targetKey) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("tsrbd_questionnaire");
        parameter.getOpenStyle().setShowType(ShowType.InContainer);
        parameter.getOpenStyle().setTargetKey(targetKey);
        parameter.setCustomParam("evlid", intvEvlId);
        parameter.setCustomParam("questionnaire", questionnaireId);
        parameter.setCustomParam("handletype", handleType);
        parameter.setCustomParam("entity", entity);
        view.showForm(parameter);
    }
}
